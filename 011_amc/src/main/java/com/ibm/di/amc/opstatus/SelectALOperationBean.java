package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Entry;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lets the user pick an operation of an Assembly Line, then opens the input-parameter dialog for
 * it from verifyChanges(). The operation vector must be set before the list or selection methods
 * are used.
 */
public class SelectALOperationBean implements DataBean, TaskActionListener
{

  /**
   * <code>m_vdAvailableOperations</code> is the reference variable for the
   * value descriptors of the available operations.
   */
  private ValueDescriptor[]           m_vdAvailableOperations;

  /**
   * <code>m_sAvailableOperations</code> is the reference variable that contains
   * the currently selected Operation.
   */
  private String                      m_sAvailableOperations;

  /**
   * <code>m_utm</code> is the reference variable for UTM.
   */
  private UserTaskManager             m_utm;

  /**
   * <code>m_userCtx</code> is the reference variable that contains user
   * context.
   */
  private UserContext                 m_userCtx;

  /**
   * <code>m_alConfig</code> is the reference variable that holds the
   * selected Assembly Line Config.
   */
  private AssemblyLineConfig          m_alConfig;

  /**
   * <code>m_ALName</code> is the reference variable that holds the selected
   * Assembly Line Name.
   */
  private String                      m_ALName;

  /**
   * <code>m_configInstance</code> is the reference variable that contains the
   * selected Configuration Instance.
   */
  private ConfigInstance              m_configInstance;

  /**
   * <code>m_vOpVector</code> is the reference variable that contains the
   * operation vector that needs to be shown to the user.
   */
  private Vector                      m_vOpVector;

  /**
   * <code>m_parentBean</code> is the reference variable that holds the
   * reference of the parent bean.
   */
  private StartAssemblyLineBean       m_parentBean;

  /**
   * The user task manager of the parent for this bean.
   */
  private UserTaskManager             m_parentUTM;

  /**
   * <code>logger</code> is the reference variable for the logger.
   */
  private Logger                      logger                  = Logger.getLogger("com.ibm.di.amc");

  /**
   * <code>m_initEntry</code> is the reference variable that holds the
   * reference of the initialization action entry.
   */
  private Entry                       m_initEntry;

  /**
   * <code>m_opEntry</code> is the reference variable that holds the
   * reference of the launch timer action entry.
   */
  private Entry                       m_opEntry;
  
  /**
   * <code>m_ServerSession</code> is the reference variable that could be used for
   * DI server communications.
   */
  private Session                     m_ServerSession;
  


  /**
   * @param serverSession The server session to set.
   */
  public void setServerSession(Session serverSession)
  {
    m_ServerSession = serverSession;
  }

  /**
   * Builds the value descriptors for all the operations of the operation
   * vector.
   * 
   * @return Returns the available operations.
   */
  public ValueDescriptor[] getAvailableOperationsList()
  {
    // The list is rebuilt on every call from the current operation vector. Each element's
    // toString() serves as both ID and label, so an element "start" gives ID "start" and label
    // "start".
    m_vdAvailableOperations = new ValueDescriptor[m_vOpVector.size()];
    for (int i = 0; i < (m_vOpVector.size()); i++)
    {
      m_vdAvailableOperations[i] = new ValueDescriptor((m_vOpVector.get(i)).toString(),(m_vOpVector.get(i)).toString());
    }
    return m_vdAvailableOperations;
  }

  /**
   * This method sets the Available Operations field.
   * 
   * @param availableOperations -
   *            The AvailableOperations to set.
   */
  public void setAvailableOperations(String availableOperations)
      throws IllegalUserDataException
  {
    m_sAvailableOperations = availableOperations;
  }

  /**
   * This method fetches the Available Operations from bean. This is used by
   * uitoolkit for displaying the Available Operations field in the UI.
   * 
   * @param none.
   * @return Returns the AvailableOperations.
   */
  public String getAvailableOperations()
  {
    return m_sAvailableOperations;
  }

  
  

  /*
   * (non-Javadoc)
   * @see com.ibm.ui.framework.DataBean#getCapabilities()
   */
  public Capabilities getCapabilities()
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ui.framework.DataBean#verifyChanges()
   */
  public void verifyChanges() throws IllegalUserDataException
  {
    String m_sSelectedOperation = this.getAvailableOperations();
    // With no selection, a message is shown and an exception is thrown. The input is rejected and
    // no parameter dialog opens.
    if (m_sSelectedOperation == null)
    {
      AMCUtils.showErrorMessage(AMCUtils
          .getTMSMessage("AL_OPERATION.NO_OPERATION_SELECTED_BY_USER", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
      throw new IllegalUserDataException();
    }
    else
    {
      // OK, current operation has been selected. Now lets find out what
      // are the inputs required to invoke it.
      try
      {
        ALOperationInputParametersBean opInputParamBean = new ALOperationInputParametersBean();
        Properties props = new Properties();
        String inputSchema = "InputSchemaForStartALAction";
        // Help metadata for the schema is passed under the schema name prefixed with "@", pointing
        // at the AMC help plugin.
        props.put("@" + inputSchema, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
        // The child dialog gets this bean's UTM as its parent.
        UserTaskManager opInputUTM = new UserTaskManager(
            "com.ibm.di.amc.configadm.ALOperationSchema", props, inputSchema,
            new DataBean[] { opInputParamBean }, null, m_utm);
        opInputUTM.addTaskActionListener(opInputParamBean);
        opInputParamBean.setUTM(opInputUTM);
        opInputParamBean.setUserContext(m_userCtx);
        opInputParamBean.setSelectedAssemblyLine(m_alConfig);
        opInputParamBean.setSelectedALName(m_ALName);
        opInputParamBean.setSelectedOperation(m_sSelectedOperation);
        opInputParamBean.setConfigInstance(m_configInstance);
        opInputParamBean.setServerSession(m_ServerSession);
        /**
         * We need to set the parent bean here so that the inputParamsbean
         * can talk to it about results of InputActionDlg
         */
        opInputParamBean.setParentBean(m_parentBean);
        opInputParamBean.setAttrEntry(m_initEntry, m_opEntry);

        // All setters above must run before load(), which works from the values they pass. The
        // caption is set after load(), and invoke() comes last.
        opInputParamBean.load();
        opInputUTM.setCaptionText(inputSchema, AMCUtils.getTMSLabel(
            "ENTER_INPUT_PARAMS_FOR_AL_TITLE", new String[] { m_ALName },
            m_userCtx.getLocale()));
        opInputUTM.invoke();

      }
      catch (Exception e)
      {
        // Any failure while building or showing the dialog is logged and the input is rejected,
        // so verifyChanges() does not return normally.
        logger.log(Level.WARNING, "", e);
        throw new IllegalUserDataException();
      }
    }
  }

  public void load()
  {

  }

  public void save()
  {
    // No save to handle here
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
   */
  public void actionPerformed(TaskActionEvent e)
  {
  }

  /**
   * @param parentUTM The m_parentUTM to set.
   */
  public void setParentUTM(UserTaskManager parentUTM)
  {
    this.m_parentUTM = parentUTM;
  }

  /**
   * This method sets the User task manager associated with this bean object.
   * 
   * @param utm
   *            The UTM to set.
   */
  public void setUTM(UserTaskManager utm)
  {
    m_utm = utm;
  }

  /**
   * @param usrCtx .
   */
  public void setUserContext(UserContext usrCtx)
  {
    m_userCtx = usrCtx;
  }

  /**
   * @param alConfig .
   */
  public void setSelectedAssemblyLine(AssemblyLineConfig alConfig)
  {
    m_alConfig = alConfig;
  }

  /**
   * @param alName .
   */
  public void setSelectedALName(String alName)
  {
    m_ALName = alName;
  }

  /**
   * @param instance .
   */
  public void setConfigInstance(ConfigInstance instance)
  {
    m_configInstance = instance;
  }

  /**
   * @param opVector .
   */
  public void setOperationVector(Vector opVector)
  {
    m_vOpVector = opVector;
  }

  public void setParentBean(StartAssemblyLineBean parentBean)
  {
    m_parentBean = parentBean;

  }

  /**
   * @param selectedOperation selected operation. Reset to first operation of
   *            list if supplied operation does not exist in the list
   * @param initEntry
   * @param opEntry
   * 
   */
  public void setSelectedOperation(String selectedOperation, Entry initEntry,
      Entry opEntry)
  {
    // A null operation, or one not in the vector, falls back to the first operation with fresh
    // empty entries, and the supplied entries are dropped. The vector must not be empty, or get(0)
    // throws ArrayIndexOutOfBoundsException.
    if (selectedOperation != null && m_vOpVector.contains(selectedOperation))
    {
      this.setAvailableOperations(selectedOperation);
      m_initEntry = initEntry;
      m_opEntry = opEntry;
    }
    else
    {
      this.setAvailableOperations((String) m_vOpVector.get(0));
      m_initEntry = new Entry();
      m_opEntry = new Entry();
    }
  }

}
