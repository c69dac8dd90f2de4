/*
 * Manages the filters of a testing configuration: it creates them with a default XML response,
 * saves edits, deletes, reorders and deep-copies them, and expands a filter's rule composition
 * into a full expression. Filters in one configuration are ordered by a numeric order number. New
 * filters and copies take the current maximum plus one, and reordering swaps numbers with the next
 * neighbour. A rule composition is text in which every run of digits is read as a rule id, so both
 * copying and expression building rewrite those ids through replaceRuleIds. The two mappers
 * convert between entities and FilterDTO, and the class-level @Transactional makes the public
 * methods transactional.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.business.general.NameHelper;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseToDtoMapper;
import org.nordadex.compliance.server.business.testingconfiguration.rule.RuleService;
import org.nordadex.compliance.server.business.testingcontext.SaveTestingContextException;
import org.nordadex.compliance.server.domain.FilterId;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.ResponseId;
import org.nordadex.compliance.server.domain.RuleId;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.persistence.entity.Filter;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.Rule;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;
import org.nordadex.compliance.server.persistence.repository.FilterRepository;
import org.nordadex.compliance.server.persistence.repository.ResponseRepository;
import org.nordadex.compliance.server.persistence.repository.RuleRepository;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.compliance.server.validation.ArgCheck;

@Service
@Transactional
public class FilterService {
    private final FilterRepository filterRepository;
    private final FilterToDtoMapper filterToDtoMapper;
    private final FilterToEntityMapper filterToEntityMapper;
    private final ResponseRepository responseRepository;
    private final ResponseToDtoMapper responseToDtoMapper;
    private final TestingConfigurationRepository testingConfigurationRepository;
    private final RuleRepository ruleRepository;
    private final RuleService ruleService;

    /**
     * Appended to the description of a duplicated filter, so a filter named "Alpha" gets a copy
     * named "Alpha - Kopie"; no existing suffix is stripped, so copying a copy adds it again.
     */
    private static final String DUPLICATE_FILTER_SUFFIX = " - Kopie";

    @Autowired
    public FilterService(final FilterRepository filterRepository, final FilterToDtoMapper filterToDtoMapper, final TestingConfigurationRepository testingConfigurationRepository, final RuleRepository ruleRepository, final FilterToEntityMapper filterToEntityMapper, final ResponseRepository responseRepository, final ResponseToDtoMapper responseToDtoMapper, final RuleService ruleService) {
        this.filterRepository = filterRepository;
        this.filterToDtoMapper = filterToDtoMapper;
        this.testingConfigurationRepository = testingConfigurationRepository;
        this.ruleRepository = ruleRepository;
        this.filterToEntityMapper = filterToEntityMapper;
        this.responseRepository = responseRepository;
        this.responseToDtoMapper = responseToDtoMapper;
        this.ruleService = ruleService;
    }

    /**
     * Maps the configuration's filters in the order the repository query returns them, lowest
     * order number first, into a new list built on each call.
     */
    public List<FilterDTO> findFiltersByTestingConfiguration(TestingConfigurationId testingConfigurationId) {
        final List<FilterDTO> filterDtoList = new ArrayList<>();

        final List<Filter> filterList = filterRepository.findByTestingConfigurationIdOrderByOrderNumberAsc(testingConfigurationId.getValue());

        for (Filter filter : filterList) {
            filterDtoList.add(filterToDtoMapper.map(filter));
        }

        return filterDtoList;
    }

    /**
     * Creates a filter at the end of the configuration's order. It gets a generated description
     * and, as its response, a newly stored copy of the classpath resource default-response.xml.
     */
    public void newFilter(TestingConfigurationId testingConfigurationId, String filterDefaultName) {
        Filter filter = new Filter();

        TestingConfiguration testingConfiguration = testingConfigurationRepository.findOne(testingConfigurationId.getValue());

        filter.setTestingConfiguration(testingConfiguration);
        filter.setOrderNumber(generateFilterOrderNumber(testingConfigurationId));

        // The existing descriptions of the same configuration are passed to NameHelper together
        // with the default name, and NameHelper builds the new description from them.
        List<String> filterDescriptions = filterRepository.findDescriptionByTestingConfiguration(testingConfigurationId.getValue());
        filter.setDescription(NameHelper.generateFilterDescription(filterDescriptions, filterDefaultName));


        // Add default response
        String defaultMessage;
        // The resource is read as UTF-8 and try-with-resources closes the stream. An IOException
        // becomes a SaveTestingContextException before either save below, so nothing is stored in
        // that case.
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("default-response.xml")) {
            defaultMessage = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SaveTestingContextException("Filter konnte nicht angelegt werden: ", e);
        }

        // The response is saved before the filter so that the filter references the stored
        // instance.
        final Response response = responseRepository.save(new Response(defaultMessage));
        filter.setResponse(response);

        filterRepository.save(filter);
    }

    /**
     * Returns one more than the highest order number in the configuration, or 1 when the
     * repository reports no maximum (null); for example, with filters numbered 1 to 4 the next one
     * is 5.
     */
    private Long generateFilterOrderNumber(TestingConfigurationId testingConfigurationId) {
        final Long maxOrderNumberByTestingConfigurationId = filterRepository.findMaxOrderNumberByTestingConfigurationId(testingConfigurationId.getValue());
        return (maxOrderNumberByTestingConfigurationId == null) ? 1L : maxOrderNumberByTestingConfigurationId.longValue() + 1L;
    }

    /**
     * A DTO without an id has no stored filter to copy, so the call does nothing.
     */
    public void duplicate(final FilterDTO filterDTO) {
        if (filterDTO.getId() != null) {
            saveDuplicateOfFilter(filterDTO.getId());
        }
    }

    /**
     * Deep copy: the copy gets the suffixed description, the next free order number, its own
     * copies of the response and of every rule, and a rule composition rewritten to point at the
     * copied rule ids. The copy is saved before the rules are copied because each copied rule is
     * attached to it.
     */
    private void saveDuplicateOfFilter(final FilterId filterId) {
        final Filter filter = filterRepository.findOne(filterId.getValue());
        final TestingConfiguration testingConfiguration = testingConfigurationRepository.findOne(filter.getTestingConfiguration().getId().getValue());
        final Response response = filter.getResponse();
        Filter copyOfFilter = new Filter();
        copyOfFilter.setDescription(filter.getDescription() + DUPLICATE_FILTER_SUFFIX);
        copyOfFilter.setTestingConfiguration(testingConfiguration);
        copyOfFilter.setOrderNumber(generateFilterOrderNumber(testingConfiguration.getId()));
        if (response != null) {
            final Response copyOfResponse = saveCopyOfResponseAndFlush(response);
            copyOfFilter.setResponse(copyOfResponse);

        }
        copyOfFilter = filterRepository.save(copyOfFilter);
        final List<Rule> copyOfRules = saveCopyOfRulesAndFlush(copyOfFilter, filter.getRules());
        copyOfFilter.setRules(copyOfRules);
        // Position i in the original list must match position i in the copied list, which
        // saveCopyOfRulesAndFlush keeps by copying in input order.
        copyOfFilter.setRulesComposition(copyRulesComposition(filter.getRulesComposition(), filter.getRules(), copyOfRules));
    }

    /**
     * Stores a new Response that carries only the original's response text and flushes it before
     * it is attached to the copy.
     */
    private Response saveCopyOfResponseAndFlush(final Response response) {
        Response copyOfResponse = new Response();
        copyOfResponse.setResponseAsString(response.getResponseAsString());
        copyOfResponse = responseRepository.save(copyOfResponse);
        responseRepository.flush();
        return copyOfResponse;
    }

    /**
     * Copies the attribute, value and condition of each rule onto a new Rule bound to the given
     * filter, keeping the input order. A null list yields null and an empty list yields an empty
     * one, and all copies are flushed together after the loop.
     */
    private List<Rule> saveCopyOfRulesAndFlush(final Filter filterForCopyOfRules, final List<Rule> rules) {
        if (rules == null) {
            return null;
        }
        final List<Rule> copiesOfRules = new ArrayList<>();
        rules.forEach(rule -> {
            Rule copyOfRule = new Rule();
            copyOfRule.setAttribute(rule.getAttribute());
            copyOfRule.setValue(rule.getValue());
            copyOfRule.setCondition(rule.getCondition());
            copyOfRule.setFilter(filterForCopyOfRules);
            copyOfRule = ruleRepository.save(copyOfRule);
            copiesOfRules.add(copyOfRule);
        });
        ruleRepository.flush();
        return copiesOfRules;

    }

    /**
     * Builds a map from old rule id to new rule id and rewrites the composition through
     * replaceRuleIds. For example, old rules 7 and 9 copied as 21 and 22 turn "7 and not 9" into
     * "21 and not 22"; a number with no entry stays as written because Objects.toString falls back
     * to the matched text.
     */
    private String copyRulesComposition(final String rulesComposition, final List<Rule> rules, final List<Rule> copiesOfRules) {
        if (rulesComposition == null || rules == null) {
            return rulesComposition;
        }
        final Map<Long, Long> copyOfRuleIds = new HashMap<>();
        for (int i = 0; i < rules.size(); i++) {
            copyOfRuleIds.put(rules.get(i).getId().getValue(), copiesOfRules.get(i).getId().getValue());
        }
        // A digit run beyond the range of long makes Long.valueOf throw NumberFormatException.
        return replaceRuleIds(rulesComposition, ruleId -> Objects.toString(copyOfRuleIds.get(Long.valueOf(ruleId)), ruleId));
    }


    /**
     * Loads the stored filter when the DTO has an id; otherwise it creates one bound to the DTO's
     * testing configuration. The mapper then copies the description and rule composition onto it.
     */
    public void save(FilterDTO filterDTO) {
        Filter filter;
        if (filterDTO.getId() != null) {
            filter = filterRepository.findOne(filterDTO.getId().getValue());
        } else {
            filter = new Filter();
            filter.setTestingConfiguration(testingConfigurationRepository.findOne(filterDTO.getTestingConfigurationId().getValue()));
        }
        // The composition is lowercased on the DTO itself, so the caller's object changes too; for
        // example, "1 AND 2" is stored as "1 and 2".
        if (filterDTO.getRuleComposition() != null) {
            final String ruleExpressionToLowerCase = filterDTO.getRuleComposition().toLowerCase();
            filterDTO.setRuleComposition(ruleExpressionToLowerCase);
        }
        filterRepository.save(filterToEntityMapper.map(filterDTO, filter));
    }

    /**
     * Deletes by id and then calls decreaseSubsequentOrderNumbers with the configuration id and
     * the order number carried by the DTO, not a value reloaded from the database.
     */
    public void delete(FilterDTO filterDTO) {
        filterRepository.delete(filterDTO.getId().getValue());
        filterRepository.decreaseSubsequentOrderNumbers(filterDTO.getTestingConfigurationId().getValue(), filterDTO.getOrderNumber());
    }

    /**
     * Swaps order numbers with the neighbour one position up (MOVE_UP, number minus 1) or down
     * (any other value, plus 1). For example, a filter at 3 moved up trades places with the filter
     * at 2, which then gets 3. When there is no such neighbour, as at either end, nothing is
     * saved.
     */
    public void updateOrderNumber(FilterDTO filterDTO, OrderNumberChangeType changeType) {
        Filter filter = filterRepository.findOne(filterDTO.getId().getValue());
        long orderNumberToSwitchWith;
        if (changeType.equals(OrderNumberChangeType.MOVE_UP)) {
            orderNumberToSwitchWith = filter.getOrderNumber() - 1;
        } else {
            orderNumberToSwitchWith = filter.getOrderNumber() + 1;
        }
        Filter filterToSwitchWith = filterRepository.findByOrderNumberAndTestingConfiguration(orderNumberToSwitchWith,
                filter.getTestingConfiguration());
        if (filterToSwitchWith != null) {
            final long orderNumberToSwitch = filterToSwitchWith.getOrderNumber();
            filterToSwitchWith.setOrderNumber(filter.getOrderNumber());
            filter.setOrderNumber(orderNumberToSwitch);
            filterRepository.save(Arrays.asList(filter, filterToSwitchWith));
        }
    }

    public boolean existsHigherOrderNumberForTestingConfiguration(Long orderNumber, Long testingConfigurationId) {
        return filterRepository.existsHigherOrderNumberForTestingConfiguration(orderNumber, testingConfigurationId);
    }

    /**
     * Returns null instead of a DTO when the filter has no response.
     */
    public ResponseDTO getResponseDTObyFilterId(final FilterId filterId) {
        ArgCheck.notNull(filterId, "filterId");

        Filter filter = filterRepository.findOne(filterId.getValue());
        if (filter.getResponse() == null)
            return null;

        return responseToDtoMapper.map(filter.getResponse());
    }

    /**
     * Throws BuildFilterExpressionException when no filter with that id is found; otherwise it
     * expands the filter's stored rule composition.
     */
    public String getFilterExpression(final FilterId filterId) {
        Filter filter = filterRepository.findOne(filterId.getValue());
        if (filter == null) {
            throw new BuildFilterExpressionException(String.format("kein Filter mit der ID '%d' gefunden", filterId.getValue()));
        }
        return getFilterExpression(filter.getRulesComposition());
    }

    /**
     * Replaces each rule id with that rule's expression from RuleService, so "1 or 2" with
     * expressions A and B becomes "A or B". A null or blank composition gives the empty string. A
     * null or empty rule expression throws BuildFilterExpressionException, so no partial result is
     * returned.
     */
    public String getFilterExpression(final String rulesComposition) {
        if (StringUtils.isBlank(rulesComposition)) {
            return "";
        }
        return replaceRuleIds(rulesComposition, ruleIdText -> {
            final Long ruleId = Long.valueOf(ruleIdText);
            String expression = ruleService.getRuleExpression(new RuleId(ruleId));
            if (StringUtils.isEmpty(expression)) {
                throw new BuildFilterExpressionException(String.format("keine Regel mit der ID '%d' gefunden", ruleId));
            }
            return expression;
        });
    }

    /** replaces each rule id in {@code rulesComposition} by what {@code replacement} gives for it */
    private static String replaceRuleIds(final String rulesComposition, final Function<String, String> replacement) {
        // Every run of digits is treated as an id, whatever surrounds it, so "12a3" yields the two
        // ids 12 and 3.
        final Matcher matcher = Pattern.compile("\\d+").matcher(rulesComposition);
        final StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps any $ or backslash in the substitute literal; without it,
            // appendReplacement would read them as group references or escapes.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement.apply(matcher.group())));
        }
        // Copies the text after the last match, so a composition without digits comes back
        // unchanged.
        matcher.appendTail(buffer);

        return buffer.toString();
    }

    public FilterDTO loadFilter(FilterId filterId) {
        return filterToDtoMapper.map(filterRepository.findOne(filterId.getValue()));
    }


    /**
     * Lädt den Namen des Filters für eine ResponseId.
     *
     * @param id zu der ResponseId.
     * @return Name des Filters, zu dem die ResponseId hinterlegt ist.
     */
    public String getFilterName(ResponseId id) {
        return filterRepository.getDescriptionByResponseId(id.getValue());
    }

    /**
     * Maps the active filters of the operation type in the ascending order-number order that the
     * repository query returns.
     */
    public List<FilterDTO> findAllActiveFilterOrderByOrderNumber(final OperationType operationType) {
        return filterRepository.findActiveFilterByOperationTypeAscendingOrdernumber(operationType).stream().map(filterToDtoMapper::map).collect(Collectors.toList());
    }
}
