/*
 * Each public operation creates one of the nested command classes, gives it RequestData as its
 * service context and, where needed, as its target or request object, then calls execute.
 * Provision, Status and Search have the service type in the context create a service instance that
 * runs the command; SearchNext and SearchClose instead use the instance held by the context that
 * the search handle resolves to. The result status, plus any returned objects, is turned by answer
 * into the string array sent back. BaseCommand gives every command a new random request id and
 * default error and locale preferences.
 */
package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.tdi.TdiFileSystemServiceTypeFactory;
import com.ibm.idm.dispatcher.tdi.TdiSearchContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The web service of the provisioning operations. Axis2 deploys it from
 * repository/services/Provisioning/META-INF/services.xml. Each operation builds its command for
 * the service type named in the request (service types come from the service.def files under
 * ADAPTER_SOLDIR/servicetypes), runs it on the provisioning service and answers with the status,
 * then one line per returned object: its identifier and its attribute values.
 */
public class ProvisioningSoapService {

	/**
	 * operation: add, modify, delete, suspend, restore or changePassword.
	 */
	public String[] provision(String serviceType, com.ibm.www.itim.schema.Attribute[] serviceAtts, String operation,
			String objectClass, String identifier, com.ibm.www.itim.schema.Attribute[] atts) throws ProvisioningServiceException {
		// Resolves the named service type through the file-system factory, so an unknown type
		// fails here before any command exists.
		RequestData context = new RequestData(serviceType, serviceAtts);
		// An operation string matching no OpType id throws IllegalArgumentException before the
		// service is contacted.
		Provision command = new Provision(opType(operation));
		command.setServiceContext(context);
		command.setTargetObject(new RequestData(objectClass, identifier, atts));
		ProvisionResultStatus status = command.execute();
		FList<ProvisioningObject> objects = new FListImpl<ProvisioningObject>();
		// Only a non-null object state is added, so without one the answer is just the status
		// line.
		if(status.getObjectState() != null) {
			objects.add(status.getObjectState());
		}
		return(answer(status, objects));
	}

	public String[] test(String serviceType, com.ibm.www.itim.schema.Attribute[] serviceAtts) throws ProvisioningServiceException {
		Status command = new Status();
		command.setServiceContext(new RequestData(serviceType, serviceAtts));
		// Passing null objects limits the answer to the status line.
		return(answer(command.execute(), null));
	}

	public String[] search(String serviceType, com.ibm.www.itim.schema.Attribute[] serviceAtts, String filter,
			int maxResultSetSize) throws ProvisioningServiceException {
		// A null request object makes Search.execute run the search branch rather than the
		// get-object one.
		Search command = new Search(Command.OpType.SEARCH, null);
		command.setServiceContext(new RequestData(serviceType, serviceAtts));
		command.setFilter(filter);
		command.setMaxResultSetSize(maxResultSetSize);
		SearchResultStatus status = command.execute();
		return(answer(status, status.getResultSet()));
	}

	public String[] searchNext(String searchHandle) throws ProvisioningServiceException {
		SearchNext command = new SearchNext();
		// The handle is turned into a context that carries the service instance of the open
		// search, so no new instance is created for the next page.
		command.setSearchContext(new TdiSearchContextFactory().createSearchNextContext(searchHandle));
		SearchResultStatus status = command.execute();
		return(answer(status, status.getResultSet()));
	}

	public String[] searchClose(String searchHandle) throws ProvisioningServiceException {
		SearchClose command = new SearchClose();
		command.setSearchContext(new TdiSearchContextFactory().createSearchCloseContext(searchHandle));
		return(answer(command.execute(), null));
	}

	public String[] getObject(String serviceType, com.ibm.www.itim.schema.Attribute[] serviceAtts, String objectClass,
			String identifier) throws ProvisioningServiceException {
		// A non-null request object selects the get-object branch; its attribute array is null, so
		// it carries only class and identifier.
		Search command = new Search(Command.OpType.GETOBJECT, new RequestData(objectClass, identifier, null));
		command.setServiceContext(new RequestData(serviceType, serviceAtts));
		SearchResultStatus status = command.execute();
		return(answer(status, status.getResultSet()));
	}

	/**
	 * Linear scan returning the first OpType whose id equals the string exactly; the comparison is
	 * case-sensitive.
	 */
	private static Command.OpType opType(String operation) {
		for(Command.OpType opType : Command.OpType.values()) {
			if(opType.getId().equals(operation)) {
				return(opType);
			}
		}
		throw new IllegalArgumentException(operation);
	}

	/**
	 * The first element is always status.toString(); then each object adds one line of its
	 * identifier followed by space-separated name=value items, for example object u1 with cn
	 * values a and b and sn value c gives "u1 cn=a,b sn=c".
	 */
	private static String[] answer(ResultStatus status, FList<ProvisioningObject> objects) {
		final List<String> lines = new ArrayList<String>();
		lines.add(status.toString());
		if(objects != null) {
			// The anonymous Action can add to lines only because lines is final and captured.
			objects.forEach(new Action<ProvisioningObject>() {
				public void action(ProvisioningObject object) {
					StringBuilder sb = new StringBuilder(object.getIdentifier());
					for(Attribute<String> attribute : object.attributes()) {
						sb.append(' ').append(line(attribute.getName(), attribute));
					}
					lines.add(sb.toString());
				}
			});
		}
		return(lines.toArray(new String[0]));
	}

	/**
	 * name=value, with the values of a multi-valued attribute joined by commas.
	 */
	private static String line(String name, Attribute<String> attribute) {
		StringBuilder sb = new StringBuilder(name).append('=');
		for(AttributeValue<String> value : attribute.getValue()) {
			// The comma is skipped only for the value that is the same object as getFirstValue,
			// using reference identity rather than equals, so values a and b give "name=a,b".
			sb.append(value == attribute.getFirstValue() ? "" : ",").append(value.getValue());
		}
		return(sb.toString());
	}

	/**
	 * The service context (service type and the service's attributes) or the target object (object
	 * class, identifier and attributes) of a request.
	 */
	private static final class RequestData implements ProvisioningServiceContext, SearchContext, ProvisioningObject {
		/**
		 * Only the service-context constructor sets serviceType, and only the object constructor
		 * sets objectClass and identifier; the others stay null.
		 */
		private ServiceType serviceType;
		private String objectClass;
		private String identifier;
		private FList<Attribute<String>> attributes = new FListImpl<Attribute<String>>();

		RequestData(String serviceType, com.ibm.www.itim.schema.Attribute[] atts) throws ProvisioningServiceException {
			this.serviceType = new TdiFileSystemServiceTypeFactory().createServiceType(serviceType);
			add(atts);
		}

		RequestData(String objectClass, String identifier, com.ibm.www.itim.schema.Attribute[] atts) {
			this.objectClass = objectClass;
			this.identifier = identifier;
			add(atts);
		}

		/**
		 * Values of the same name become one attribute with several values.
		 */
		private void add(com.ibm.www.itim.schema.Attribute[] atts) {
			// A null array leaves the attribute list empty, which is how getObject builds its
			// request object.
			if(atts == null) {
				return;
			}
			for(com.ibm.www.itim.schema.Attribute att : atts) {
				// Attributes with the same name merge, so mail=a followed by mail=b gives one mail
				// attribute with values a and b; names are compared case-sensitively.
				Attribute<String> attribute = getValue(att.getName());
				if(attribute == null) {
					attributes.add(new GenericAttribute<String>(att.getName(), att.getValue()));
				} else {
					attribute.getValue().add(new GenericAttributeValue<String>(att.getValue()));
				}
			}
		}

		public ServiceType getServiceType() {
			return(serviceType);
		}

		public String getObjectClassname() {
			return(objectClass);
		}

		public String getIdentifier() {
			return(identifier);
		}

		/**
		 * Returns the first attribute with this exact name, or null; since add merges repeated
		 * names, there is at most one match.
		 */
		public Attribute<String> getValue(String name) {
			for(Attribute<String> attribute : attributes) {
				if(attribute.getName().equals(name)) {
					return(attribute);
				}
			}
			return(null);
		}

		/**
		 * Builds a new list on each call, so changing it does not change the attributes.
		 */
		public FList<String> getNames() {
			FList<String> names = new FListImpl<String>();
			for(Attribute<String> attribute : attributes) {
				names.add(attribute.getName());
			}
			return(names);
		}

		public boolean nameExists(String name) {
			return(getValue(name) != null);
		}

		/**
		 * Looks the name up twice, once through nameExists and once for hasValue.
		 */
		public boolean hasValue(String name) {
			return(nameExists(name) && getValue(name).hasValue());
		}

		/**
		 * Returns the field itself, so callers see and change the object's own attribute list.
		 */
		public FList<Attribute<String>> attributes() {
			return(attributes);
		}
	}

	private static abstract class BaseCommand implements Command {
		private OpType operation;
		/**
		 * No operation here changes the error or locale preference, so commands carry UNDEFINED
		 * and a null locale.
		 */
		private ErrorFormatPreference errorPreference = ErrorFormatPreference.UNDEFINED;
		private Locale localePreference;
		/**
		 * The dispatcher keeps a search's time limits by request id.
		 */
		private String requestId = UUID.randomUUID().toString();

		BaseCommand(OpType operation) {
			this.operation = operation;
		}

		public OpType getOperation() {
			return(operation);
		}

		public ErrorFormatPreference getErrorPreference() {
			return(errorPreference);
		}

		public void setErrorPreference(ErrorFormatPreference errorPreference) {
			this.errorPreference = errorPreference;
		}

		public Locale getLocalePreference() {
			return(localePreference);
		}

		public void setLocalePreference(Locale localePreference) {
			this.localePreference = localePreference;
		}

		public String getRequestId() {
			return(requestId);
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}
	}

	private static final class Provision extends BaseCommand implements ProvisionCommand {
		private ProvisioningObject targetObject;
		private ProvisioningServiceContext serviceContext;

		Provision(OpType operation) {
			super(operation);
		}

		public ProvisioningObject getTargetObject() {
			return(targetObject);
		}

		public void setTargetObject(ProvisioningObject targetObject) {
			this.targetObject = targetObject;
		}

		public ProvisioningServiceContext getServiceContext() {
			return(serviceContext);
		}

		public void setServiceContext(ProvisioningServiceContext serviceContext) {
			this.serviceContext = serviceContext;
		}

		/**
		 * The service context must be set before execute, because execute dereferences it to
		 * create the service instance.
		 */
		public ProvisionResultStatus execute() throws ProvisioningServiceException {
			return(serviceContext.getServiceType().createServiceInstance(serviceContext).execute(this));
		}
	}

	private static final class Status extends BaseCommand implements StatusCommand {
		private ProvisioningServiceContext serviceContext;

		Status() {
			super(OpType.TEST);
		}

		public ProvisioningServiceContext getServiceContext() {
			return(serviceContext);
		}

		public void setServiceContext(ProvisioningServiceContext serviceContext) {
			this.serviceContext = serviceContext;
		}

		/**
		 * Like Provision, this needs its service context set first.
		 */
		public StatusResultStatus execute() throws ProvisioningServiceException {
			return(serviceContext.getServiceType().createServiceInstance(serviceContext).execute(this));
		}
	}

	/**
	 * A search, or with a request object a get object command.
	 */
	private static final class Search extends BaseCommand implements GetObjectCommand {
		private ProvisioningObject requestObject;
		private SearchContext serviceContext;
		private String filter;
		private int maxResultSetSize;

		Search(OpType operation, ProvisioningObject requestObject) {
			super(operation);
			this.requestObject = requestObject;
		}

		public ProvisioningObject getRequestObject() {
			return(requestObject);
		}

		public String getFilter() {
			return(filter);
		}

		public void setFilter(String filter) {
			this.filter = filter;
		}

		public int getMaxResultSetSize() {
			return(maxResultSetSize);
		}

		public void setMaxResultSetSize(int maxResultSetSize) {
			this.maxResultSetSize = maxResultSetSize;
		}

		public SearchContext getServiceContext() {
			return(serviceContext);
		}

		public void setServiceContext(SearchContext serviceContext) {
			this.serviceContext = serviceContext;
		}

		/**
		 * Casting this selects which execute overload runs: the search one when there is no
		 * request object, the get-object one otherwise.
		 */
		public SearchResultStatus execute() throws ProvisioningServiceException {
			ProvisioningSearchService service = serviceContext.getServiceType().createSearchServiceInstance(serviceContext);
			return(requestObject == null ? service.execute((SearchCommand) this) : service.execute((GetObjectCommand) this));
		}
	}

	private static final class SearchNext extends BaseCommand implements SearchNextCommand {
		private SearchNextContext searchContext;

		SearchNext() {
			// The next-page and close commands both report OpType.SEARCH.
			super(OpType.SEARCH);
		}

		public SearchNextContext getSearchContext() {
			return(searchContext);
		}

		public void setSearchContext(SearchNextContext searchContext) {
			this.searchContext = searchContext;
		}

		/**
		 * Uses the service instance from the search-next context instead of asking a service type
		 * for a new one.
		 */
		public SearchResultStatus execute() throws ProvisioningServiceException {
			return(searchContext.getServiceInstance().execute(this));
		}
	}

	private static final class SearchClose extends BaseCommand implements SearchCloseCommand {
		private SearchCloseContext searchContext;

		SearchClose() {
			super(OpType.SEARCH);
		}

		public SearchCloseContext getSearchContext() {
			return(searchContext);
		}

		public void setSearchContext(SearchCloseContext searchContext) {
			this.searchContext = searchContext;
		}

		/**
		 * Closes the search through the instance held by its close context.
		 */
		public ResultStatus execute() throws ProvisioningServiceException {
			return(searchContext.getServiceInstance().execute(this));
		}
	}
}
