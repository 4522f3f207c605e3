/*
 * Stand-in for the product SDK's service addresses. The server itself is answered in-process by
 * lib.sdk.core.network.services.ApiClient; these addresses name its resources.
 */
package sdk.network.service;

public class ApiUrls {

    public static final String BASE_URL = "https://api.dalrera.example";

    /** The PDF of one agreement; format with the agreement id. */
    public static final String AGREEMENT_DOCUMENT_URL = BASE_URL + "/agreements/v1/%s/document";

    /** One flight plan; format with the plan id. */
    public static final String FLIGHT_PLAN_URL = BASE_URL + "/flight/v2/plan/%s";
}
