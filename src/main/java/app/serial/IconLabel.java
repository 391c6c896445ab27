/*
 * Adds nothing to LabelBase; the constructor passes config and sink on unchanged.
 */
package app.serial;

import output.ValueSink;

public final class IconLabel extends LabelBase {
    public IconLabel(FormatConfig config, ValueSink sink) {
        super(config, sink);
    }
}
