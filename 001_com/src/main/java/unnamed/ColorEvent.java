/*
 * Event that carries only its source object, with no color value.
 */
package unnamed;

import java.util.EventObject;

public class ColorEvent extends EventObject {
    public ColorEvent(Object source) {
        super(source);
    }
}
