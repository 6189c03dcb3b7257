package com.fenvilia.loader;

import com.fenvilia.services.CommonService;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * The JavaPOS loader calls this factory (BXLConst.SERVICE_INSTANCE_FACTORY_CLASS) to create the
 * service that an entry's serviceClass names. deleteInstance() takes it off the queue again.
 */
public class ServiceInstanceFactory implements JposServiceInstanceFactory {
	@Override
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		String serviceClass = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
		try {
			CommonService service = (CommonService) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
			service.setJposEntry(entry);
			CommonService.commonServiceQueue.add(service);
			return service;
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create " + serviceClass + " for " + logicalName, e);
		}
	}
}
