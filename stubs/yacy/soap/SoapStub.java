package yacy.soap;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.utils.JavaUtils;

/**
 * Stand-in for the peer's SOAP client library (not served by any registry): the base of its
 * service stubs. Each stub method makes one real Axis call to the endpoint with the stub's
 * properties, SOAP headers, attachments and timeout.
 */
public abstract class SoapStub extends Stub {

	private static final String NAMESPACE = "http://soap.peer";

	/**
	 * @throws ServiceException for a malformed endpoint address
	 */
	protected SoapStub(final String address) throws ServiceException {
		try {
			super.cachedEndpoint = new URL(address);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
		super.service = new Service();
	}

	/**
	 * Calls the operation with the given arguments and converts its answer to type.
	 */
	protected <T> T invoke(final Class<T> type, final String operation, final Object... args) throws RemoteException {
		final Call call;
		try {
			call = (Call) service.createCall();
		} catch (ServiceException e) {
			throw AxisFault.makeFault(e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperationName(new QName(NAMESPACE, operation));
		final Enumeration<Object> keys = cachedProperties.keys();
		while (keys.hasMoreElements()) {
			final String key = (String) keys.nextElement();
			call.setProperty(key, cachedProperties.get(key));
		}
		if (getTimeout() > 0) call.setTimeout(Integer.valueOf(getTimeout()));
		setRequestHeaders(call);
		setAttachments(call);
		return type.cast(JavaUtils.convert(call.invoke(args), type));
	}
}
