/*
 * The installer stand-in's runner: it plays the installer's part for one action or bean class.
 *
 *   java installer.Runner <class> <phase>[,<phase>...] [NAME=VALUE ...]
 *
 * Phases: install and uninstall (custom code actions and product beans), replace (product beans),
 * execute (wizard actions), build (wizard actions and product beans), validate (input field
 * validators: the variable "value" for the field "fieldName"). NAME=VALUE sets the bean property
 * NAME when the class has one, else the installer variable NAME ($NAME$ in custom code actions,
 * $V(NAME) and $P(NAME) in beans). After the phases it prints the variables and the bean
 * properties.
 */
package installer;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class Runner {

    public static void main(String[] args) throws Exception {
        Object target = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Map<String, String> variables = new TreeMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            String name = args[i].substring(0, equals).replace("$", "");
            String value = args[i].substring(equals + 1);
            if (target instanceof CustomCodeAction || !setProperty(target, name, value)) {
                variables.put(name, value);
            }
        }
        WizardServicesImpl services = new WizardServicesImpl(variables);
        Wizard wizard = new Wizard(services, null);
        if (target instanceof WizardBean) {
            ((WizardBean) target).setWizard(wizard);
        }
        ProductActionSupport support = new ProductActionSupport(services);
        InstallerProxy installerProxy = new InstallerProxy(variables);
        for (String phase : args[1].split(",")) {
            System.out.println("== " + phase);
            if (target instanceof CustomCodeAction && phase.equals("install")) {
                ((CustomCodeAction) target).install(installerProxy);
                if (installerProxy.getAbortCode() != null) {
                    break;
                }
            } else if (target instanceof CustomCodeAction && phase.equals("uninstall")) {
                ((CustomCodeAction) target).uninstall(new UninstallerProxy(variables));
            } else if (target instanceof ProductAction && phase.equals("install")) {
                ((ProductAction) target).install(support);
                support.saveUninstallerResources();
            } else if (target instanceof ProductAction && phase.equals("uninstall")) {
                ((ProductAction) target).uninstall(support);
            } else if (target instanceof ProductAction && phase.equals("replace")) {
                ((ProductAction) target).replace((ProductAction) target, support);
            } else if (target instanceof ProductAction && phase.equals("build")) {
                ((ProductAction) target).build(new ProductBuilderSupport(services));
            } else if (target instanceof WizardAction && phase.equals("execute")) {
                ((WizardAction) target).execute(new WizardBeanEvent());
            } else if (target instanceof WizardAction && phase.equals("build")) {
                ((WizardAction) target).build(new WizardBuilderSupport(services));
            } else if (target instanceof InputFieldValidator && phase.equals("validate")) {
                boolean valid = ((InputFieldValidator) target).validate(new String[] {variables.get("value")},
                        variables.getOrDefault("fieldName", "value"), new GenericUserInputPanel(wizard));
                System.out.println("valid: " + valid);
            } else {
                throw new IllegalArgumentException("phase " + phase + " does not apply to " + args[0]);
            }
        }
        System.out.println("== variables");
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            System.out.println(variable.getKey() + "=" + variable.getValue());
        }
        System.out.println("== properties");
        for (PropertyDescriptor property : Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors()) {
            if (property.getReadMethod() != null && property.getWriteMethod() != null && !property.getName().equals("wizard")) {
                Object value = property.getReadMethod().invoke(target);
                System.out.println(property.getName() + "=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
            }
        }
    }

    /**
     * Sets a String, int, boolean or array property (array elements comma separated, each made
     * by the element type's String constructor). False when the class has no such property.
     */
    private static boolean setProperty(Object target, String name, String value) throws Exception {
        for (PropertyDescriptor property : Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors()) {
            if (property.getName().equals(name) && property.getWriteMethod() != null) {
                Class<?> type = property.getPropertyType();
                Object converted = value;
                if (type == int.class) {
                    converted = Integer.valueOf(value);
                } else if (type == boolean.class) {
                    converted = Boolean.valueOf(value);
                } else if (type.isArray()) {
                    String[] parts = value.length() == 0 ? new String[0] : value.split(",");
                    converted = Array.newInstance(type.getComponentType(), parts.length);
                    for (int i = 0; i < parts.length; i++) {
                        Array.set(converted, i, type.getComponentType().getConstructor(String.class).newInstance(parts[i]));
                    }
                }
                property.getWriteMethod().invoke(target, converted);
                return true;
            }
        }
        return false;
    }
}
