package com.ibm.di.admin.ui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JList;

/**
 * Lets the user reorder a JList by dragging. The list is both the drag source and the drop target,
 * and the actual move is left to the mover.
 */
public class ListDragger extends BaseUI {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example \n" +
        "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
    private ListDraggerInterface mover;

    //
    // CONSTRUCTORS
    //

    public ListDragger( JList list, ListDraggerInterface mover ) {
        this.mover = mover;
        // tell DragSource/DropTarget
        // who they belong to and what they do.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer( list, DnDConstants.ACTION_MOVE, this );
        new DropTarget( list, this );
    }

    /**
     * implement required abstract method createUI
     */
    public void createUI() { }

    /**
     * implement drag gesture recognized method on DragGestureListener this
     * will be called by the DragSource object when the component this object
     * is associated with recognizes a drag gesture we build the transferable
     * object and initiate the drag.
     */
    public void dragGestureRecognized( DragGestureEvent dge ) {
        // determine the JList that this dgl is associated with
        JList list = (JList)(dge.getComponent());

        // determine the JList selected index
        int index = list.getSelectedIndex();

        // A drag starts only while a row is selected. The transferable carries the source index as
        // decimal text, so row 3 travels as "3".
        if( index != -1 ) {
            // process the DragGestureEvent by starting a drag
            dge.startDrag( DragSource.DefaultCopyDrop, // the cursor
                           new StringSelection("" + index),   // the transferable
                           this );                   // DragSourceListener
        }
    }

    /**
     * The selection follows the pointer so the target row is visible. It stays on the target after
     * the drop.
     */
    public void dragOver(java.awt.dnd.DropTargetDragEvent e) {
        Point p = e.getLocation();
        JList theList = (JList)(e.getDropTargetContext().getComponent());
        theList.setSelectedIndex( theList.locationToIndex( p ) );
    }

    public void drop(java.awt.dnd.DropTargetDropEvent e) {
        Point p = e.getLocation();
        JList theList = (JList)(e.getDropTargetContext().getComponent());

        // locationToIndex gives -1 on an empty list.
        int toIndex = theList.locationToIndex( p );

        try {
            DataFlavor usedFlavor = DataFlavor.stringFlavor;
            Transferable tr = e.getTransferable();
            if( e.isDataFlavorSupported( DataFlavor.stringFlavor ) ) {
                String str = (String)tr.getTransferData( DataFlavor.stringFlavor );
                int fromIndex = Integer.parseInt( str );

                if( fromIndex == -1 || toIndex == -1 ) {
                    e.rejectDrop();
                    return;
                }

                e.acceptDrop( DnDConstants.ACTION_MOVE );
                e.dropComplete( true );

                // Dropping a row onto itself does nothing.
                if( fromIndex != toIndex ) {
                    mover.moveItem( fromIndex, toIndex );
                }
                return;
            }  else {
                e.rejectDrop();
                return;
            }
        }  catch(Exception ufException) {
            // Any failure, including a transfer text that is not a number, is only printed.
            ufException.printStackTrace();
        }
    }
}
