/*
 * Adds nothing to LabelBase; config and sink pass straight to its constructor.
 */
package app.serial;

import output.ValueSink;

public final class TextLabel extends LabelBase {
    public TextLabel(FormatConfig config, ValueSink sink) {
        super(config, sink);
    }
}
