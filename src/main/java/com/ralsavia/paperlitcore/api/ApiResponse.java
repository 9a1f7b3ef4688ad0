package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.AbstractStructure;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;

/**
 *         Representa elrecord de respuesta del servicio, el
 *         cual, contendra los datos que necesitamos para generar nuestro objeto
 *         en cada caso concreto. Incluye informacion sobre si hubo o no error, y
 *         los datos en si del mismo
 * 
 */
public class ApiResponse extends AbstractStructure<ApiResponse> {
    public static String ERROR_UNAUTHORIZED = "error.unauthorized";
    /**
     * Used as the code when a live response body or a cached file yields nothing.
     */
    public static String ERROR_NO_RESPONSE = "error.noResponse";
    public static String ERROR_LOGIN_CREDENTIALS = "error.login.credentials";

    /**
     * Retrieves the data returned by the server. Parse with proper Structure's instance to get domain
     * 
     * @return the data
     */
    public String getData() {
        return getStringField("data");
    }

    /**
     * Retrieves the data returned by the server. Parse with proper Structure's instance to get domain
     * 
     * @return the result
     */
    public String getResult() {
        return getStringField("result");
    }

    /**
     * Checks whether the server gave an error code or not
     * 
     * @return true if there's an error code returned by the web service
     */
    public boolean hasError() {
        // The response must carry a boolean "error" field. The value is cast and unboxed with no
        // default.
        return (Boolean) getField("error");
    }

    /**
     * Gives the error message returned by the server, if any
     * 
     * @return the error message
     */
    public String getErrorMessage() {
        return getStringField("errorMessage");
    }

    /**
     * Gives the error code returned by the server, if any
     * 
     * @return
     */
    public String getErrorCode() {
        return getStringField("errorCode");
    }

    /**
     * Parses the response JSON and returns the parsed structure, throwing the exception of an error occurred
     * while the server was processing
     * 
     * @param parser the parser to apply to the extracted data
     * @param response the JSON string
     * @return a new structure parsed by the given parser
     * @throws ApiException
     */
    public static AbstractStructure parse(AbstractStructure parser, String response) throws ApiException {
        Logger.debug("Received response string: " + response);

        if (response == null || response.length() == 0) {
            throw new ApiException("Unable to load data: empty response", ERROR_NO_RESPONSE);
        }

        // The body is parsed once as an envelope. Only the payload is then handed to the caller's
        // parser.
        ApiResponse rawResponse = new ApiResponse().parse(response);

        if (rawResponse.hasError()) {
            // The server's errorCode travels with the exception, so callers can tell kinds of
            // failure apart.
            throw new ApiException("Unable to load data: " + rawResponse.getErrorMessage(), rawResponse.getErrorCode());
        }

        // "data" takes precedence. When it is absent, the "result" field is parsed instead.
        return rawResponse.hasField("data") ? parser.parse(rawResponse.getData()) : parser.parse(rawResponse.getResult());
    }

    /**
     * Parses the response file and returns the parsed structure
     * 
     * @param parser
     * @param file which contains the JSON to parse
     * @return the deserializedObject
     * @throws ApiException
     */

    public static AbstractStructure parseFile(AbstractStructure parser, File file) throws ApiException {
        // Cached files hold the whole envelope, so they pass the same error check as live
        // responses.
        return parse(parser, AppUtils.readFile(file.getAbsolutePath()));
    }
}
