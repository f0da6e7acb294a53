/*
 * Groups the cooking and com category lists, compared by value as a data class.
 */
package co.pridevia.cooking.data.model

data class AppDataModel(
    val cooking: ArrayList<SportCatsModel>,
    val com: ArrayList<ComCatsMainModel>
)
