/*
 * Stand-in for com.esafirm.imagepicker.features.ReturnMode from esafirm's android-image-picker,
 * which Maven Central does not serve. Only the mode the app uses: return as soon as an image is
 * picked from the gallery, which is what the system chooser opened by ImagePicker does.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    GALLERY_ONLY
}
