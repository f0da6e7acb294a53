/*
 * Adds a mutable group list of child entries, which may be null, to ComCatsChildModel.
 */
package co.pridevia.cooking.data.model

class ComCatsMainModel(id: String, name: String, icon: String, color: String, var group: ArrayList<ComCatsChildModel>?):ComCatsChildModel(id,name,icon,color)
