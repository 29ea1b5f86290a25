/*
 * Defines an abstract Row base type and a HeaderRow subclass that holds a final title string.
 */
package fortune.launcher.easycontrollauncher.b;

public class RowModel {
    public static abstract class Row {
    }

    public static final class HeaderRow extends Row {
        public final String title;

        public HeaderRow(String title) {
            this.title = title;
        }
    }
}
