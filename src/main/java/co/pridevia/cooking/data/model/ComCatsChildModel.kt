/*
 * Open base holding id, name, icon and color strings, which ComCatsMainModel extends.
 */
package co.pridevia.cooking.data.model

open class ComCatsChildModel(val id: String, val name: String, val icon: String, val color: String)
