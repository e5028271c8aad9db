/*
 * Acts as the JAXB registry for the curi binding package. A JAXBContext built from it finds each
 * bound class through the no-argument create methods, and each of those returns a new empty
 * instance.
 */
package com.ibm.di.ui.curi.bind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Element name used when a Provider is wrapped as a document root. Its namespace matches the
	 * one in this package's XmlSchema annotation.
	 */
	private static final QName _Provider_QNAME = new QName("http://www.example.org/curi", "Provider");

	public ObjectFactory() {
	}

	public Datasource createDatasource() {
		return new Datasource();
	}

	public DatasetColumns createDatasetColumns() {
		return new DatasetColumns();
	}

	public ProviderItem createProviderItem() {
		return new ProviderItem();
	}

	public Datasources createDatasources() {
		return new Datasources();
	}

	public DatasetParameterValue createDatasetParameterValue() {
		return new DatasetParameterValue();
	}

	public DatasetItemProperty createDatasetItemProperty() {
		return new DatasetItemProperty();
	}

	public DatasetParameter createDatasetParameter() {
		return new DatasetParameter();
	}

	public DatasetParameters createDatasetParameters() {
		return new DatasetParameters();
	}

	public DatasetItems createDatasetItems() {
		return new DatasetItems();
	}

	public DatasetColumn createDatasetColumn() {
		return new DatasetColumn();
	}

	public DatasetItem createDatasetItem() {
		return new DatasetItem();
	}

	public Provider createProvider() {
		return new Provider();
	}

	public Dataset createDataset() {
		return new Dataset();
	}

	public Datasets createDatasets() {
		return new Datasets();
	}

	/**
	 * Wraps a Provider in a JAXBElement under the Provider name, so a marshaller can write it as a
	 * root element even though Provider has no XmlRootElement annotation. The null scope makes it
	 * a global element.
	 */
	@XmlElementDecl(namespace = "http://www.example.org/curi", name = "Provider")
	public JAXBElement<Provider> createProvider(Provider value) {
		return new JAXBElement<Provider>(_Provider_QNAME, Provider.class, null, value);
	}

}
