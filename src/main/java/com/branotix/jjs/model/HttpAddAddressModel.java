package com.branotix.jjs.model;

/**
 * Reply to adding an address. The app reads nothing from it but the envelope's code and msg.
 */
public class HttpAddAddressModel extends HttpResult {
}
