/*
 * Direction for FilterService.updateOrderNumber; MOVE_UP lowers a filter's order number by one.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

public enum OrderNumberChangeType {
    MOVE_UP,
    MOVE_DOWN
}
