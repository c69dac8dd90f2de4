/*
 * Writes the request and response XML of every request record matching a history filter into a ZIP
 * archive on the given stream. exportRecordsToZip turns the filter into a JPA specification, adds
 * the fetchRequest specification, and pages through the repository SIZE records at a time. Each
 * page goes to addRequestsToZip, which writes one entry per non-null XML text, named by
 * createFilename. After an empty page is read, the archive is closed, and with it the caller's
 * stream.
 */
package org.nordadex.compliance.client.usecase.overview.service;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Component;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestDetailsRepository;
import org.nordadex.compliance.client.persistence.usecase.specifications.RequestDetailsSpecifications;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.HistoryFilterToSpecificationsMapper;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;

@Component
public class RequestsToZipExporter {

    private enum FileType {
        REQUEST,
        RESPONSE;
    }

    /**
     * Page size for the repository queries, so each query loads at most 100 records.
     */
    public static final int SIZE = 100;

    @Inject
    private HistoryFilterToSpecificationsMapper filterMapper;

    @Inject
    private RequestDetailsRepository detailsRepository;

    /**
     * The pattern gives a four-digit year, month and day, a dash, then hours, minutes, seconds and
     * milliseconds, so names sort by execution time. FastDateFormat is thread-safe, so one
     * instance is shared by all calls.
     */
    private final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyyMMdd-HHmmssSSS");

    public void exportRecordsToZip(HistoryFilter filter, OutputStream outputStream) throws IOException {

        ZipOutputStream zipOut = new ZipOutputStream(outputStream);

        Specifications<RequestDetails> specification = filterMapper.mapToRequestDetailsSpecification(filter);
        // The fetch is combined with and, so the filter's conditions still hold; createFilename
        // later reads the linked request of every record.
        specification = specification.and(RequestDetailsSpecifications.fetchRequest());

        int pageCount = 0;
        Page<RequestDetails> page;
        // The loop stops only after a page comes back empty, so it always runs one query more than
        // there are non-empty pages. With 250 matches it reads pages 0, 1 and 2 (100, 100 and 50
        // records), then stops after the empty page 3.
        do {
            Pageable pageRequest = new PageRequest(pageCount, SIZE);
            page = detailsRepository.findAll(specification, pageRequest);
            addRequestsToZip(page.getContent(), zipOut);

            pageCount++;
        } while (!page.getContent().isEmpty());

        // Closing the ZIP stream writes the archive's central directory and also closes the
        // outputStream that was passed in.
        zipOut.close();
    }

    private void addRequestsToZip(List<RequestDetails> requestDetailsList, ZipOutputStream out) throws IOException {

        for (RequestDetails details : requestDetailsList) {

            // A record may lack either XML text; a missing text produces no entry instead of an
            // empty file.
            if (details.getRequestXml() != null) {
                String filename = createFilename(details, FileType.REQUEST);

                ZipEntry entry = new ZipEntry(filename);
                out.putNextEntry(entry);

                // The XML text is always encoded as UTF-8, whatever the platform's default charset
                // is.
                out.write(details.getRequestXml().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }

            if (details.getResponseXml() != null) {
                String filename = createFilename(details, FileType.RESPONSE);

                ZipEntry entry = new ZipEntry(filename);
                out.putNextEntry(entry);

                out.write(details.getResponseXml().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Builds names of the form date-id-usecase-direction.xml, for example the name of a REQUEST
     * file for request id 42 ends in -42-<use case>-request.xml. The lowercased enum name gives
     * the direction suffix, so both files of one record share the same prefix.
     */
    private String createFilename(RequestDetails requestDetails, FileType fileType) {

        String dateString = dateFormat.format(requestDetails.getRequest().getExecutionDate());
        String usecaseType = requestDetails.getRequest().getUseCase().getString();
        return String.format("%s-%s-%s-%s.xml",
                dateString,
                requestDetails.getRequest().getId(),
                usecaseType,
                fileType.toString().toLowerCase());
    }
}
