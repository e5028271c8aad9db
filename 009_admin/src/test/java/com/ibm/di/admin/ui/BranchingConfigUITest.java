package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The Branch screen: its condition table's headers read right; its Remove button takes the selected
 * condition away, and an edit left open in its row does not write over the next condition; an ELSE
 * branch shows no conditions and no script.
 */
public class BranchingConfigUITest {
	/** A branch in sample.xml's flow, as the assembly line's Add Branch makes it. */
	private BranchingConfig branch() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		BranchingConfig branch = new BranchingConfigImpl();
		branch.setName("IfAdmin");
		al.getDataFlowComponents().addConfig(branch);
		return branch;
	}

	/** Runs the action, pressing the first button (Yes, OK) of each option dialog that shows meanwhile; gives the dialogs' messages. */
	static List<Object> firstButton(Runnable action) {
		List<Object> shown = new ArrayList<Object>();
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible()) {
					JOptionPane question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					shown.add(question.getMessage());
					question.setValue(question.getOptions()[0]);
				}
		});
		answer.start();
		try {
			action.run();
		} finally {
			answer.stop();
		}
		return shown;
	}

	@Test
	public void removeTakesTheSelectedConditionAway() throws Exception {
		BranchingConfig branch = branch();
		branch.getConditions().addConfig(branch.newCondition());
		branch.getConditions().addConfig(branch.newCondition());
		((BranchCondition) branch.getConditions().getConfig(0)).setRightHand("alice");
		((BranchCondition) branch.getConditions().getConfig(1)).setRightHand("bob");
		BranchingConfigUI ui = new BranchingConfigUI(branch, null);
		// the main window the question shows over
		new JFrame().add(ui);
		BorderLayout conditions = (BorderLayout) ((JPanel) ((JSplitPane) ui.getComponent(0)).getTopComponent()).getLayout();
		JTable table = (JTable) ((JScrollPane) conditions.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
		// a click on the first row's value selects it and opens its cell
		table.setRowSelectionInterval(0, 0);
		table.editCellAt(0, 2);
		// the condition table's headers
		assertEquals("Attribute", table.getColumnName(0));
		assertEquals("Case sensitive", table.getColumnName(4));
		// Yes to the question
		firstButton(() -> {
			for (Component c : ((Container) conditions.getLayoutComponent(BorderLayout.NORTH)).getComponents())
				if (c instanceof AbstractButton && "Remove".equals(((AbstractButton) c).getText()))
					((AbstractButton) c).doClick();
		});
		// a click elsewhere ends an edit still open
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();

		assertEquals(1, branch.getConditions().size());
		assertEquals("bob", ((BranchCondition) branch.getConditions().getConfig(0)).getRightHand());
	}

	@Test
	public void anOperatorCellLeftWithoutAPickKeepsItsOperator() throws Exception {
		BranchingConfig branch = branch();
		for (String operator : new String[] { "startsWith", "less" }) {
			BranchCondition c = branch.newCondition();
			c.setOperator(operator);
			branch.getConditions().addConfig(c);
		}
		JTable table = ConnectorSchemaUITest.all(new BranchingConfigUI(branch, null), JTable.class).get(0);
		// the second row's operator picked in its dropdown, then the first row's cell opened and left
		table.editCellAt(1, 1);
		((JComboBox) table.getEditorComponent()).setSelectedItem("less than");
		table.editCellAt(0, 1);
		table.getCellEditor().stopCellEditing();

		assertEquals("startsWith", ((BranchCondition) branch.getConditions().getConfig(0)).getOperator());
		assertEquals("less", ((BranchCondition) branch.getConditions().getConfig(1)).getOperator());
	}

	@Test
	public void branchTurnedElseLosesItsConditionsAndScript() throws Exception {
		BranchingConfig branch = branch();
		BranchingConfigUI ui = new BranchingConfigUI(branch, null);
		// conditions above the script
		assertTrue(ui.getComponent(0) instanceof JSplitPane);

		// as the Branch type box does for ELSE
		branch.setBranchType(2);

		assertFalse(ui.getComponent(0) instanceof JSplitPane);
	}
}
