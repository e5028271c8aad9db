/*
 * Wraps an MQePasswordStore and a password-policy service in a BasePasswordSynchronizerDecorator
 * and forwards every IPasswordSynchronizer call to it. The policy factory class comes from the
 * passwordPolicyServiceFactory key in mqepwstore.props, with the ITIM implementation as the
 * default, and is resolved when an instance is constructed. syncPassword and addPasswordValues
 * also log the decorator's last policy message and last error when they fail.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.di.plugin.pwsync.IPasswordSynchronizer;
import com.ibm.di.plugin.pwsync.policy.BasePasswordSynchronizerDecorator;
import com.ibm.di.plugin.pwsync.policy.PasswordPolicyFactory;
import com.ibm.di.plugin.pwsync.policy.PasswordPolicyService;
import com.ibm.di.plugin.pwsync.policy.PasswordPolicyServiceBuilder;
import com.ibm.di.plugin.pwsync.policy.PolicyConnectionException;
import com.ibm.di.plugin.pwsync.policy.PolicyInitializationException;

import java.util.Properties;
import java.util.Vector;

public final class MQePasswordStoreITIMDecorator
  implements IPasswordSynchronizer
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  private static final String DEFAULT_MQE_SYNCH_CONFIG_PROPS_NAME = "mqepwstore.props";
  private static final String DEFAULT_PASSWORD_POLICY_FACTORY_CLASS = "com.ibm.di.plugin.pwsync.policy.itim.ITIMPasswordPolicyFactoryImpl";
  BasePasswordSynchronizerDecorator impl;
  /**
   * Field initializers run before the constructor body, so the factory is loaded, or
   * ClassNotFoundException or PolicyInitializationException thrown, before any service is created.
   */
  PasswordPolicyFactory factory = getPolicyBuilder().getFactory();

  private static PasswordPolicyServiceBuilder getPolicyBuilder()
    throws ClassNotFoundException, PolicyInitializationException
  {
    PasswordPolicyServiceBuilder builder = PasswordPolicyServiceBuilder.newBuilder();
    builder.loadProperties("mqepwstore.props");
    Properties props = builder.getProperties();
    String factory = props.getProperty("passwordPolicyServiceFactory");
    // A missing or empty factory name is replaced in the builder's own properties, so
    // loadFactoryClass below picks up the default.
    if ((factory == null) || (factory.length() == 0)) {
      factory = "com.ibm.di.plugin.pwsync.policy.itim.ITIMPasswordPolicyFactoryImpl";
      props.setProperty("passwordPolicyServiceFactory", factory);
    }
    builder.loadFactoryClass();
    return builder;
  }

  public MQePasswordStoreITIMDecorator()
    throws ClassNotFoundException, PolicyInitializationException, PolicyConnectionException, IllegalAccessException, InstantiationException
  {
    // Each instance gets a new policy service paired with a new store; the store's own initialize
    // is not called here.
    PasswordPolicyService service = this.factory.newPasswordPolicyService();
    MQePasswordStore store = new MQePasswordStore();
    this.impl = new BasePasswordSynchronizerDecorator(store, service);
  }

  public boolean readyToSync(String userid)
  {
    return this.impl.readyToSync(userid);
  }

  public boolean readyToSync(String userid, Vector passwordValues)
  {
    return this.impl.readyToSync(userid, passwordValues);
  }

  public boolean syncPassword(String userid, Vector passwordValues)
  {
    boolean success = this.impl.syncPassword(userid, passwordValues);
    if (!success) {
      // The policy message and error are logged only when present, and the false result is
      // returned unchanged.
      if (this.impl.getLastPolicyServiceMsg() != null)
        MQePWSLog.log(this.impl.getLastPolicyServiceMsg().toString());
      Exception e = this.impl.getLastError();
      if (e != null)
        MQePWSLog.log(e.toString());
    }
    return success;
  }

  public boolean addPasswordValues(String userid, Vector passwordValues)
  {
    boolean success = this.impl.addPasswordValues(userid, passwordValues);
    if (!success) {
      if (this.impl.getLastPolicyServiceMsg() != null)
        MQePWSLog.log(this.impl.getLastPolicyServiceMsg().toString());
      Exception e = this.impl.getLastError();
      if (e != null)
        MQePWSLog.log(e.toString());
    }
    return success;
  }

  public boolean deletePasswordValues(String userid, Vector passwordValues)
  {
    // Unlike sync and add, a failed delete logs nothing here.
    return this.impl.deletePasswordValues(userid, passwordValues);
  }

  public void initialize(Object props) throws Exception {
    this.impl.initialize(props);
  }

  public void terminate() {
    this.impl.terminate();
  }
}
