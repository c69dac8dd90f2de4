/*
 * Spring service that reads, creates, updates and deletes Rule entities and converts them to and
 * from RuleDTO with the two mappers. It also builds a PathTreeNode tree from an XML resource
 * chosen by a filter's operation type. It renders a stored rule as a text expression by filling
 * its condition's format pattern.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.nordadex.compliance.server.domain.FilterId;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.RuleId;
import org.nordadex.compliance.server.persistence.entity.Filter;
import org.nordadex.compliance.server.persistence.entity.Rule;
import org.nordadex.compliance.server.persistence.repository.FilterRepository;
import org.nordadex.compliance.server.persistence.repository.RuleRepository;

@Service
public class RuleService {

    private RuleRepository       ruleRepository;
    private RuleToDtoMapper      ruleToDtoMapper;
    private RuleToEntityMapper   ruleToEntityMapper;
    private FilterRepository     filterRepository;


    @Autowired
    public RuleService(RuleRepository ruleRepository,
        RuleToDtoMapper ruleToDtoMapper,
        RuleToEntityMapper ruleToEntityMapper,
        FilterRepository filterRepository) {
        this.ruleRepository = ruleRepository;
        this.ruleToDtoMapper = ruleToDtoMapper;
        this.ruleToEntityMapper = ruleToEntityMapper;
        this.filterRepository = filterRepository;
    }


    public List<RuleDTO> findByFilter(FilterId filterId) {
        List<Rule> ruleList = this.ruleRepository.findByFilterId(filterId.getValue());
        return ruleList.stream().map(this.ruleToDtoMapper::map).collect(Collectors.toList());
    }


    public void delete(RuleDTO ruleDTO) {
        this.ruleRepository.delete(ruleDTO.getId().getValue());
    }


    public RuleDTO save(RuleDTO ruleDTO) {
        // The stored entity is loaded first and only attribute, condition and value are copied
        // onto it, so its id and filter link stay as persisted.
        Rule rule = this.ruleRepository.findOne(ruleDTO.getId().getValue());
        rule = this.ruleToEntityMapper.map(ruleDTO, rule);
        return this.ruleToDtoMapper.map(this.ruleRepository.save(rule));
    }


    public RuleDTO add(RuleDTO ruleDTO, FilterId filterId) {
        final Filter filter = this.filterRepository.findOne(filterId.getValue());
        // A fresh entity is filled from the DTO and tied to the filter loaded by id before the
        // first save.
        Rule rule = this.ruleToEntityMapper.map(ruleDTO, new Rule());
        rule.setFilter(filter);
        return this.ruleToDtoMapper.map(this.ruleRepository.save(rule));
    }


    private PathTreeNode getPathTree(OperationType operationType) {
        // The name has no leading slash, so it resolves relative to this class's package;
        // operation type SUBSCRIBE looks for SUBSCRIBE.xml beside RuleService.
        try (InputStream xmlStream = this.getClass().getResourceAsStream(operationType.name() + ".xml")) {
            return new PathTreeNodeBuilder(xmlStream).build();
        } catch (IOException e) {
            throw new PathTreeNodeBuildingException("Problem beim Schliessen des XML-Documents", e);
        }
    }


    public PathTreeNode getPathTree(FilterId filterId) {
        final OperationType operationType = this.filterRepository.findOperationTypeForFilter(filterId.getValue());
        return getPathTree(operationType);
    }


    public String getRuleExpression(RuleId ruleId) {
        Rule rule = this.ruleRepository.findOne(ruleId.getValue());
        // The expression acts as a format pattern whose first placeholder takes the attribute and
        // second the value. With pattern %s = '%s', attribute name and value x, the result is name
        // = 'x'.
        return String.format(rule.getCondition().getExpression(), rule.getAttribute(), rule.getValue());
    }

}
