/*
 * Stand-in for the product SDK's service addresses. The server itself is answered in-process by
 * lib.sdk.core.network.services.ApiClient; these addresses name its resources. The base address is
 * the setting dalrera.api.url, by default DocumentServer on this machine (it serves the documents).
 */
package sdk.network.service;

import lib.sdk.core.network.services.DocumentServer;

public class ApiUrls {

    public static final String BASE_URL = System.getProperty("dalrera.api.url", DocumentServer.url());

    /** The PDF of one agreement; format with the agreement id. */
    public static final String AGREEMENT_DOCUMENT_URL = BASE_URL + "/agreements/v1/%s/document";

    /** One flight plan; format with the plan id. */
    public static final String FLIGHT_PLAN_URL = BASE_URL + "/flight/v2/plan/%s";
}
