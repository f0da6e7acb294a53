/*
 * Mutable set of options in which every field except sortType, an Options.SortType, may be null.
 */
package co.pridevia.cooking.data.model

import co.pridevia.cooking.Options

class DataModel(var serviceId: String?, var catId: String?,
                     var isMainCat: Boolean?, var isFirstPage: Boolean?,
                     var hasSlider: Boolean?, var sortType: Options.SortType)
