/*
 * Chooses the stored response for an operation by testing a request document against XPath
 * filters. getResponseDTO loads the active filters for the operation in order-number order and
 * builds each filter's expression from its rule composition. It returns the response of the first
 * filter whose expression evaluates to true, otherwise the operation's default response. The
 * class-level @Transactional runs each public call inside a transaction.
 */
package org.nordadex.compliance.server.webservice;

import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseService;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterDTO;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.validation.ArgCheck;

@Service
@Transactional
public class ResponseBuilderService {
  static final Logger LOGGER = LoggerFactory.getLogger(ResponseBuilderService.class);

  private FilterService filterService;
  private ResponseService responseService;

  @Autowired
  public ResponseBuilderService(FilterService filterService, ResponseService responseService) {
    ArgCheck.notNull(filterService, "filterService");
    ArgCheck.notNull(responseService, "responseService");
    this.filterService = filterService;
    this.responseService = responseService;
  }

  public ResponseDTO getResponseDTO(OperationType operationType, Document document) {
    List<FilterDTO> filterDTOS =
        filterService.findAllActiveFilterOrderByOrderNumber(operationType);

    XPath xPath = XPathFactory.newInstance().newXPath();
    for (FilterDTO filterDTO : filterDTOS) {
      try {
        // A filter whose expression is null or empty is skipped rather than treated as a match.
        String filterExpression = filterService.getFilterExpression(filterDTO.getRuleComposition());
        if (StringUtils.isNotEmpty(filterExpression)) {
          XPathExpression expr = xPath.compile(filterExpression);
          // evaluate returns the XPath result as a string, and Boolean.valueOf gives true only for
          // "true", ignoring case. For example, count(//Item) > 0 yields "true" when an Item
          // element exists. An expression that selects a node whose text is "yes" counts as false.
          Boolean matches = Boolean.valueOf(expr.evaluate(document));
          if (matches) {
            return responseService.find(filterDTO.getResponseId());
          }
        }
      } catch (XPathExpressionException e) {
        LOGGER.error("Bei der Auswertung einer XPath-Expression ist ein Fehler aufgetreten. Es wird der Default-Response zurueckgegeben", e);
      }
    }

    return responseService.getResponse(operationType);
  }
}
