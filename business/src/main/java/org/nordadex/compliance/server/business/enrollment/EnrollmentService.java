/*
 * Manages the ordered enrollment filters of each testing configuration: creating them with
 * defaults, editing, deleting, reordering, and reading them back as DTOs. Creation appends a
 * filter after the current highest order number, deletion lowers the numbers behind the removed
 * filter, and reordering swaps a filter with its direct neighbour. Entities leave through
 * EnrollmentFilterToDtoMapper and edits return through EnrollmentFilterToEntityMapper. The
 * class-level transaction makes the repository calls of each public method commit or roll back
 * together.
 */
package org.nordadex.compliance.server.business.enrollment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseToDtoMapper;
import org.nordadex.compliance.server.business.testingconfiguration.filter.OrderNumberChangeType;
import org.nordadex.compliance.server.business.testingcontext.SaveTestingContextException;
import org.nordadex.compliance.server.domain.EnrollmentFilterId;
import org.nordadex.compliance.server.domain.SourceClient;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.persistence.entity.EnrollmentFilter;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;
import org.nordadex.compliance.server.persistence.repository.EnrollmentFilterRepository;
import org.nordadex.compliance.server.persistence.repository.ResponseRepository;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.compliance.server.validation.ArgCheck;

@Service
@Transactional
public class EnrollmentService {

    private EnrollmentFilterRepository enrollmentFilterRepository;
    private EnrollmentFilterToEntityMapper enrollmentFilterToEntityMapper;
    private EnrollmentFilterToDtoMapper enrollmentFilterToDtoMapper;
    private TestingConfigurationRepository testingConfigurationRepository;
    private ResponseRepository responseRepository;
    private ResponseToDtoMapper responseToDtoMapper;

    @Autowired
    public EnrollmentService(EnrollmentFilterRepository enrollmentFilterRepository,
                             EnrollmentFilterToEntityMapper enrollmentFilterToEntityMapper,
                             EnrollmentFilterToDtoMapper enrollmentFilterToDtoMapper,
                             TestingConfigurationRepository testingConfigurationRepository,
                             ResponseRepository responseRepository,
                             ResponseToDtoMapper responseToDtoMapper) {
        this.enrollmentFilterRepository = enrollmentFilterRepository;
        this.enrollmentFilterToEntityMapper = enrollmentFilterToEntityMapper;
        this.enrollmentFilterToDtoMapper = enrollmentFilterToDtoMapper;
        this.testingConfigurationRepository = testingConfigurationRepository;
        this.responseRepository = responseRepository;
        this.responseToDtoMapper = responseToDtoMapper;
    }

    /**
     * Copies the editable fields onto the stored filter with the DTO's ID. If no row matches, the
     * fields go onto a new entity instead, which then has no configuration or response. The DTO's
     * ID must not be null, because its value is read before the lookup.
     */
    public void save(EnrollmentFilterDTO enrollmentFilterDTO) {
        EnrollmentFilter enrollmentFilter =enrollmentFilterRepository.findOne(enrollmentFilterDTO.getId().getValue());
        enrollmentFilterRepository.save(enrollmentFilterToEntityMapper.map(enrollmentFilterDTO, enrollmentFilter != null ? enrollmentFilter : new EnrollmentFilter()));
    }

    /**
     * Returns the configuration's filters in ascending order number, or an empty list when it has
     * none; each filter needs a configuration and a response for the mapper.
     */
    public List<EnrollmentFilterDTO> findEnrollmentFiltersByTestingConfiguration(TestingConfigurationId testingConfigurationId) {
        List<EnrollmentFilterDTO> enrollmentFilterDTOS = new ArrayList<>();
        for (EnrollmentFilter enrollmentFilter : enrollmentFilterRepository.findByTestingConfigurationIdOrderByOrderNumberAsc(testingConfigurationId.getValue())) {
            enrollmentFilterDTOS.add(enrollmentFilterToDtoMapper.map(enrollmentFilter));
        }

        return enrollmentFilterDTOS;
    }

    /**
     * Appends a filter with fixed default values to the given configuration. It gets the next free
     * order number and a newly saved response built from the bundled default XML.
     */
    public void newEnrollmentFilter(TestingConfigurationId testingConfigurationId) {
        EnrollmentFilter enrollmentFilter = new EnrollmentFilter();
        TestingConfiguration testingConfiguration = testingConfigurationRepository.findOne(testingConfigurationId.getValue());
        // DefaultWerte für neuen EnrollmentFilter setzen
        enrollmentFilter.setLocation("/xvg/*");
        enrollmentFilter.setSourceClient(SourceClient.MPBC);
        enrollmentFilter.setTestingConfiguration(testingConfiguration);
        enrollmentFilter.setOrderNumber(generateEnrollmentFilterOrderNumber(testingConfigurationId));

        // Default Response XML laden
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("default-response.xml");
        String defaultMessage;

        // The finally block closes the stream whether or not reading succeeds. A read failure is
        // rethrown unchecked, so the transaction rolls back and no filter is created.
        try {
            defaultMessage = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SaveTestingContextException("Filter konnte nicht angelegt werden: ", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // Neue Response speichern & setzen
        Response response = responseRepository.save(new Response(defaultMessage));
        enrollmentFilter.setResponse(response);

        enrollmentFilterRepository.save(enrollmentFilter);

    }

    /**
     * Example: if the highest stored number is 4, the new filter gets 5; with no filters yet the
     * query yields null and the first filter gets 1.
     */
    private Long generateEnrollmentFilterOrderNumber(TestingConfigurationId testingConfigurationId) {
        Long maxOrderNumberByTestingConfigurationId = enrollmentFilterRepository.findMaxOrderNumberByTestingConfigurationId(testingConfigurationId.getValue());
        return maxOrderNumberByTestingConfigurationId == null ? 1L : maxOrderNumberByTestingConfigurationId + 1L;
    }

    /**
     * Löscht einen EnrollmentFilter.
     * Die Ordnungsnummer der übrigen EnrollmentFilter, muss, mindestens hinter diesem, zugehörigen Filter liegen.
     * Daher werden diese Reduziert.
     */
    public void delete(EnrollmentFilterDTO enrollmentFilter) {
        // The configuration and order number used for renumbering come from the DTO, not from the
        // database, so they must match the stored filter.
        enrollmentFilterRepository.delete(enrollmentFilter.getId().getValue());
        enrollmentFilterRepository.decreaseSubsequentOrderNumbers(enrollmentFilter.getTestingConfigurationId().getValue(), enrollmentFilter.getOrderNumber());
    }

    /**
     * Verschiebt die Position des ausgewählten EnrollmentFilter um einen Platz
     */
    public void updateOrderNumber(EnrollmentFilterDTO enrollmentFilterDTO, OrderNumberChangeType changeType) {
        // Example: with MOVE_UP, a filter at 3 looks for number 2; if one is found, the two swap
        // so this filter becomes 2 and the other 3. Any change type other than MOVE_UP moves the
        // filter down by one. At either end of the list there is no neighbour and nothing changes.
        // The filter must exist and have an order number, because both are used without a null
        // check.
        EnrollmentFilter enrollmentFilter = enrollmentFilterRepository.findOne(enrollmentFilterDTO.getId().getValue());
        // Neue Ordnungsnummer bestimmen
        long orderNumberToSwitchWith = changeType.equals(OrderNumberChangeType.MOVE_UP) ? enrollmentFilter.getOrderNumber() - 1 : enrollmentFilter.getOrderNumber() + 1;
        // EnrollmentFilter mit dieser Nummer finden
        EnrollmentFilter filterToSwitchWith = enrollmentFilterRepository.findByOrderNumberAndTestingConfiguration(orderNumberToSwitchWith, enrollmentFilter.getTestingConfiguration());
        // Nummern vertauschen
        if (filterToSwitchWith != null) {
            long orderNumberToSwitch = filterToSwitchWith.getOrderNumber();
            filterToSwitchWith.setOrderNumber(enrollmentFilter.getOrderNumber());
            enrollmentFilter.setOrderNumber(orderNumberToSwitch);
            // Both entities are saved in one call within the method's transaction, so the swap is
            // stored whole or not at all.
            enrollmentFilterRepository.save(Arrays.asList(enrollmentFilter, filterToSwitchWith));
        }
    }

    /**
     * Returns null when the filter has no response; a filter must exist for the ID, because the
     * looked-up entity is used unchecked.
     */
    public ResponseDTO getResponseDTObyFilterId(EnrollmentFilterId enrollmentFilterId){
        ArgCheck.notNull(enrollmentFilterId, "enrollmentFilterId");
        EnrollmentFilter enrollmentFilter = enrollmentFilterRepository.findOne(enrollmentFilterId.getValue());
        if(enrollmentFilter.getResponse() == null){
            return null;
        }
        return responseToDtoMapper.map(enrollmentFilter.getResponse());
    }

    /**
     * Takes the raw numeric configuration ID and passes it straight to the repository, unlike the
     * methods that take a TestingConfigurationId.
     */
    public boolean existsHigherOrderNumberForTestingConfiguration(Long orderNumber, Long testingConfigurationId){
        return enrollmentFilterRepository.existsHigherOrderNumberForTestingConfiguration(orderNumber, testingConfigurationId);
    }

    /**
     * Maps the filters the repository selects as active, keeping its ascending order-number
     * sequence; the result is empty when none are selected.
     */
    public List<EnrollmentFilterDTO> findAllByTestingContextAscendingOrdernumber() {
        List<EnrollmentFilter> byActiveContextAscendingOrdernumber = enrollmentFilterRepository.findActiveEnrollmentFilterAscendingOrdernumber();
        List<EnrollmentFilterDTO> enrollmentFilterDTOs = new ArrayList<EnrollmentFilterDTO>();
        for(EnrollmentFilter enrollmentFilter: byActiveContextAscendingOrdernumber){
            enrollmentFilterDTOs.add(enrollmentFilterToDtoMapper.map(enrollmentFilter));
        }
        return enrollmentFilterDTOs;
    }
}
