// Stand-in for the image slider library (not served here): the one transform the app names.
package com.smarteist.autoimageslider

/**
 * Only this transform is defined here, while the library's enum offers many slide transforms.
 */
enum class SliderAnimations { CUBEINROTATIONTRANSFORMATION }
