/*
 * Shows a list of keys on the left of a split pane and, on the right, a card stack holding one
 * component per key. Selecting an entry flips to the card named by the key's toString, and with no
 * selection a placeholder label is shown. addItem appends the key to the list model, adds the
 * component as a card under the same string, and records it in a table for getItem. A config
 * change only makes the list refresh its contents.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ResourceItem;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListCardPanel extends JPanel implements ListSelectionListener, MetamergeConfigChangeListener {
    private JList list;
    private ListCardModel listModel;
    private JPanel cards;
    private CardLayout cardLayout;
    /**
     * Maps key.toString() to its component, so getItem accepts any object with the same string
     * form; a repeated key string overwrites the earlier entry.
     */
    private Hashtable comps;

    public ListCardPanel() {
        this.comps = new Hashtable();
        this.setLayout( new BorderLayout() );
        this.listModel = new ListCardModel( this );
        this.list = new JList( this.listModel );
        this.list.setCellRenderer( new ListCardRenderer( this ) );

        cards = new JPanel( cardLayout = new CardLayout() );

        JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
        splitPane.add( new JScrollPane( this.list ) );
        splitPane.add( this.cards );
        splitPane.setDividerLocation( 200 );
        // Added before any item, so CardLayout shows this placeholder first until something is
        // selected.
        this.cards.add( "NULL", new JLabel( Resource.getString( "ListCardPanel.noselection" ) ) );

        list.addListSelectionListener( this );

        this.add( "Center", splitPane );
    }

    public void valueChanged( ListSelectionEvent e ) {
        // Ignores the events fired while the user is still dragging the selection, so the card
        // flips once per final choice.
        if( e.getValueIsAdjusting() ) return;

        // A null value means nothing is selected.
        if( list.getSelectedValue() == null )
            cardLayout.show( cards, "NULL" );
        else
            cardLayout.show( cards, list.getSelectedValue().toString() );
    }

    public void configurationChanged( MetamergeConfigChange change ) {
        // The change itself is not inspected; the whole list is marked changed so renderers redraw
        // labels.
        listModel.dataChanged();
    }

    public void addItem( Object key, JComponent comp ) {
        this.listModel.add( key );
        this.cards.add( key.toString(), comp );
        // Revalidating lays out the new card even when the panel is already on screen.
        this.cards.invalidate();
        this.cards.validate();
        this.cards.repaint();

        this.comps.put( key.toString(), comp );
    }

    public Object getItem( Object key ) {
        // Returns null for a key never added; a null key throws from toString.
        return this.comps.get( key.toString() );
    }

    public void setListCellRenderer( ListCellRenderer r ) {
        this.list.setCellRenderer( r );
    }

    //
    // INNER CLASS: ListCardModel
    //

    public static class ListCardModel extends AbstractListModel {
        private static final String COPYRIGHT =
            "Licensed Materials - Property of Example \n" +
            "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
        private Vector items;
        private final ListCardPanel owner;

        public ListCardModel( ListCardPanel listcardpanel ) {
            owner = listcardpanel;
            items = new Vector();
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt( int index ) {
            return items.elementAt( index );
        }

        public void add( Object a ) {
            items.add( a );
            dataChanged();
        }

        public void dataChanged() {
            // Reports every row as changed instead of tracking which one moved.
            fireContentsChanged( this, 0, items.size() );
        }
    }

    //
    // INNER CLASS: ListCardRenderer
    //

    public static class ListCardRenderer extends DefaultListCellRenderer {
        private final ListCardPanel owner;

        public ListCardRenderer( ListCardPanel listcardpanel ) {
            owner = listcardpanel;
        }

        public Component getListCellRendererComponent( JList jlist, Object obj, int i, boolean flag, boolean flag1 ) {
            // The superclass sets selection and focus colours and font; only text and icon are
            // replaced below.
            super.getListCellRendererComponent( jlist, obj, i, flag, flag1 );

            if( obj instanceof ResourceItem ) {
                setText( ( (ResourceItem)obj ).getLabel() );
                setIcon( ( (ResourceItem)obj ).getIcon() );
            }
            else {
                // Other objects show their toString, the same string used as their card name.
                setText( obj.toString() );
            }

            return this;
        }
    }
}
