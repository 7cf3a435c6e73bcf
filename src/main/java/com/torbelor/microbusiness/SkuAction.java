package com.torbelor.microbusiness;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Asks the server for the shop's settings (its service phone) as the shop opens.
 */
public class SkuAction implements IDataAction {

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(GwtKeyApp.getInstance()).getSkuConfig();
	}
}
