/*
 * Puts into the providers map one entry, keyed by a dotted service name, for the same
 * PayServiceImpl provider route, /pay/service in group pay, that the pay group class stores under
 * its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.brirazo.pay.PayServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keep path, group and trailing arguments identical to the pay group entry, since both
    // describe one provider.
    providers.put("uni.dcloud.io.uniplugin_richalert.PayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/pay/service", "pay", null, -1, Integer.MIN_VALUE));
  }
}
