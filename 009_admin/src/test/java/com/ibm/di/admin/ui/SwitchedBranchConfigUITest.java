package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;

import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;


import org.junit.Test;

/**
 * The switch screen's Add Case: one case per value, named after the switch and the value.
 */
public class SwitchedBranchConfigUITest {
	@Test
	public void caseHasItsOwnNameAndIsFoundAgainByIt() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		// as the assembly line's Add Switch does
		BranchingConfig kind = new BranchingConfigImpl();
		kind.setName("Kind");
		kind.setBranchType(3);
		BranchCondition condition = kind.newCondition();
		condition.setRightHand("Kind");
		kind.getConditions().addConfig(condition);
		al.getDataFlowComponents().addConfig(kind);

		SwitchedBranchConfigUI ui = new SwitchedBranchConfigUI(kind, null);
		ui.addCaseComponent("admin");
		// a case of that value again only sets its value
		ui.addCaseComponent("admin", "root");

		assertEquals(1, kind.size());
		BranchingConfig admin = (BranchingConfig) kind.getConfig(0);
		assertEquals("Kind_admin", admin.getShortName());
		assertEquals("root", ((BranchCondition) admin.getConditions().getConfig(0)).getRightHand());
	}
}
