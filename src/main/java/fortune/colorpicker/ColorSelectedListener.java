/*
 * Declares the dialog's single callback, which carries the dialog, one ARGB colour and an array of
 * colour slots.
 */
package fortune.colorpicker;

import android.content.DialogInterface;

/**
 * Receives the picker's colours when the positive button of the dialog is pressed.
 */
public interface ColorSelectedListener {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
