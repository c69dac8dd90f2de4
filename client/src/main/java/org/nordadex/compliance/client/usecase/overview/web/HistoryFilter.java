/*
 * Holds the criteria of the request history view: a date range, the chosen use-case and
 * business-message types, a context and an interface version. It is Serializable so it can be held
 * in a Wicket model across requests. Both type lists start empty, not null.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class HistoryFilter implements Serializable {

    private Date from;
    private Date to;
    private List<UseCaseType> useCaseTypes;
    private List<BusinessMessageType> businessMessageTypes = new ArrayList<>();
    private ContextDTO context;
    private NordadexClientInterfaceVersion version;

    public HistoryFilter() {
        useCaseTypes = new ArrayList<>();
    }

    public NordadexClientInterfaceVersion getVersion() {
        return version;
    }

    public void setVersion(NordadexClientInterfaceVersion version) {
        this.version = version;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public Date getToWithEndOfDay() {
        // Moves the end date to the last millisecond of its day, so the range covers the whole
        // day; a to date at noon becomes 23:59:59.999 on the same day. A null to date stays null.
        return to == null ? null : new DateTime(to).withTime(23, 59, 59, 999).toDate();
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public List<UseCaseType> getUseCaseTypes() {
        return useCaseTypes;
    }

    public void setUseCaseTypes(List<UseCaseType> useCaseTypes) {
        this.useCaseTypes = useCaseTypes;
    }

    public void setUseCaseTypes(UseCaseType... useCaseTypes) {
        // Arrays.asList returns a fixed-size list backed by the array, so later add or remove
        // calls on it fail.
        this.useCaseTypes = Arrays.asList(useCaseTypes);
    }

    public List<BusinessMessageType> getBusinessMessageTypes() {
        return businessMessageTypes;
    }

    public void setBusinessMessageTypes(List<BusinessMessageType> businessMessageTypes) {
        this.businessMessageTypes = businessMessageTypes;
    }

    public void setBusinessMessageTypes(BusinessMessageType... businessMessageTypes) {
        // Like the use-case varargs setter, this stores a fixed-size list.
        this.businessMessageTypes = Arrays.asList(businessMessageTypes);
    }

    public ContextDTO getContext() {
        return context;
    }

    public void setContext(ContextDTO context) {
        this.context = context;
    }
}
