/*
 * Registers an Axis2 module whose lifecycle and policy callbacks take no action, so engaging it
 * adds no state or configuration of its own.
 */
package com.ibm.idm.dispatcher.axis.module.authn;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisDescription;
import org.apache.axis2.description.AxisModule;
import org.apache.axis2.modules.Module;
import org.apache.neethi.Assertion;
import org.apache.neethi.Policy;

/**
 * Axis2 calls init when the module loads, engageNotify and applyPolicy when it is engaged or given
 * a policy, and shutdown when it stops; all four bodies here are empty.
 */
public class HttpBasicAuthModule implements Module {

	/* (non-Javadoc)
	 * @see org.apache.axis2.modules.Module#applyPolicy(org.apache.neethi.Policy, org.apache.axis2.description.AxisDescription)
	 */
	public void applyPolicy(Policy policy, AxisDescription description)
			throws AxisFault {

	}

	/* (non-Javadoc)
	 * @see org.apache.axis2.modules.Module#canSupportAssertion(org.apache.neethi.Assertion)
	 */
	public boolean canSupportAssertion(Assertion assertion) {
		// Returning false reports that this module supports no policy assertion of any kind.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.apache.axis2.modules.Module#engageNotify(org.apache.axis2.description.AxisDescription)
	 */
	public void engageNotify(AxisDescription description) throws AxisFault {

	}

	/* (non-Javadoc)
	 * @see org.apache.axis2.modules.Module#init(org.apache.axis2.context.ConfigurationContext, org.apache.axis2.description.AxisModule)
	 */
	public void init(ConfigurationContext context, AxisModule module)
			throws AxisFault {

	}

	/* (non-Javadoc)
	 * @see org.apache.axis2.modules.Module#shutdown(org.apache.axis2.context.ConfigurationContext)
	 */
	public void shutdown(ConfigurationContext context) throws AxisFault {

	}

}
