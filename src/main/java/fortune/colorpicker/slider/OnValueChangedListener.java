/*
 * One-method callback that ColorPickerView registers on its lightness and alpha sliders.
 */
package fortune.colorpicker.slider;

/**
 * Hears the value, in [0, 1], at which the user released a SliderView.
 */
public interface OnValueChangedListener {
    void onValueChanged(float value);
}
