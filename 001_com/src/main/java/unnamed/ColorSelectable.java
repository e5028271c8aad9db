/*
 * Contract for a component that holds a ZeroGuz selection, is drawn with a main and a highlight
 * color, and reports to item, action and mouse listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;

public interface ColorSelectable extends ZeroGbb, ItemSelectable {
    
    ZeroGuz getSelection();
    void setSelection(ZeroGuz selection);
    
    void setColor(Color c);
    void setHighlightColor(Color c);

    /**
     * These three methods repeat ItemSelectable's signatures, so one implementation satisfies both
     * interfaces.
     */
    Object[] getSelectedObjects();
    void addItemListener(ItemListener l);
    void removeItemListener(ItemListener l);

    void addActionListener(ActionListener l);

    void addMouseListener(MouseListener l);
    
}
