package com.ralsavia.paperlitsp.app.support;

import com.ralsavia.reader.util.NetworkListener;

/**
 * The NetworkListener UtilModule binds (bindNetworkListener); no class asks for one yet.
 */
public class NetworkReceiver implements NetworkListener {
}
