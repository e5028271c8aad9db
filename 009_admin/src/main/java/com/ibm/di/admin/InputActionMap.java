/*
 * Builds Swing key bindings for a component from resource strings. The resource under an id lists
 * entry names; loadInputMap maps each entry's keystroke to an action name, and loadActionMap
 * creates a BaseAction, or a class named in resources, under each of those same names.
 * loadInputActionMap installs both maps in front of the component's existing focused input map and
 * action map, so unlisted keys still resolve through the parents. addButtons adds one button for
 * each listed action found in an ActionMap.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class InputActionMap {
    static Class stringClass;
    public static final String IAM_KEYSTROKE="key";
    public static final String IAM_ACTION="action";
    
    /**
     * Names are separated by spaces, commas or tabs, and names with no entry in am are skipped.
     */
    public static void addButtons(String id, ActionMap am, JComponent jc) {
        String action=Resource.getString(id);
        StringTokenizer st=new StringTokenizer(action," ,\t");
        while (st.hasMoreTokens()) {
            Action a=am.get(st.nextToken());
            if (a != null) {
                JButton jb=new JButton(a);
                jc.add(jb);
            }
        }        
    }

    public static void loadInputActionMap(Object o) throws Exception {
        // The object must be both a JComponent and an ActionListener, and its resource id is its
        // class name followed by ".inputmap".
        loadInputActionMap(o.getClass().getName()+".inputmap",(JComponent) o,(ActionListener) o);
    }

    public static void loadInputActionMap(Object o, JComponent jc) throws Exception {
        loadInputActionMap(o.getClass().getName()+".inputmap",jc,(ActionListener) o);
    }
    
    public static void loadInputActionMap(String id, JComponent jc, ActionListener o) throws Exception {
        InputMap im=loadInputMap(id);
        ActionMap am=loadActionMap(id,o);
        // The existing focused map becomes the parent so bindings the new map lacks still work.
        im.setParent(jc.getInputMap(JComponent.WHEN_FOCUSED));
        jc.setInputMap(JComponent.WHEN_FOCUSED, im);
        am.setParent(jc.getActionMap());
        jc.setActionMap(am);
    }
    
    
    /**
     * Example: id "x" listing "save" reads "x.save.key" and "x.save.action"; a single character
     * "s" becomes Ctrl+S, longer text is parsed by KeyStroke.getKeyStroke, and entries without a
     * key are left out.
     */
    public static InputMap loadInputMap(String id) throws Exception {
        InputMap im = new InputMap();
        String items=Resource.getString(id);
        StringTokenizer st=new StringTokenizer(items," ,\t");
        while (st.hasMoreTokens()    ){
            String i1=st.nextToken();
            // Names without a dot are qualified with the id; dotted names are used as they are.
            if (i1.indexOf(".")==-1) i1=id+"."+i1;
            String keystroke=Resource.getString(i1+"."+IAM_KEYSTROKE);
            String action=Resource.getString(i1+"."+IAM_ACTION);
            if (action==null) action=i1;
            if (keystroke != null) {
                if (keystroke.length()==1) {
                    im.put(KeyStroke.getKeyStroke(Character.toUpperCase(keystroke.charAt(0)),InputEvent.CTRL_MASK),action);
                } else {
                    im.put(KeyStroke.getKeyStroke(keystroke),action);
                }
            }
        }
        return im;
    }
        
    public static ActionMap loadActionMap(String id, ActionListener listener) throws Exception {
        ActionMap am = new ActionMap();
        String actions=Resource.getString(id);
        StringTokenizer at=new StringTokenizer(actions," ,\t");
        while (at.hasMoreTokens()    ){
            String a1=at.nextToken();
            if (a1.indexOf(".")==-1) a1=id+"."+a1;
            String action=Resource.getString(a1+"."+IAM_ACTION);
            if (action==null) action=a1;
            // The action's class is read from "<action>.action" and defaults to BaseAction; it
            // must extend BaseAction and have a public String constructor, and is stored under the
            // same name the input map uses.
            String settings=Resource.getString(action+"."+IAM_ACTION);
            if (settings==null) settings=BaseAction.class.getName();
            Object[] x = { action };
            Class[] y = new Class[1];
            y[0]= stringClass==null ?  stringClass=loadClass("java.lang.String") : stringClass;
            Class cc=Class.forName(settings);
            Constructor tg = cc.getConstructor(y);
            BaseAction ba = (BaseAction) tg.newInstance(x);
            if (listener != null) ba.addActionListener(listener);
            am.put(action,ba);
        }
        return am;
    }
    
    static Class loadClass(String n) {
        try {
            return Class.forName(n);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
}
