/*
 * Common shape of responses: a status plus untyped data.
 */
package com.belrenor.craigslist.craigsflix;

public interface ResponseInterface {

    Object getData();

    ResponseStatus getStatus();

}
