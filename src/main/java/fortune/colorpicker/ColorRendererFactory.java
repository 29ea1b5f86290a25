/*
 * Always returns a new ColorRenderer, whatever style is passed in, so each call gets a renderer
 * with its own circle layout.
 */
package fortune.colorpicker;

import fortune.ui.colorpicker.ColorPickerView;
import fortune.ui.colorpicker.renderer.ColorRenderer;

/**
 * Gives the renderer that draws a picker style. FLOWER, the only style, is drawn by ColorRenderer.
 */
public class ColorRendererFactory {
    public static ColorRenderer getRenderer(ColorPickerView.Style style) {
        return new ColorRenderer();
    }
}
