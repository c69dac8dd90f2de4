/*
 * Answers GET requests under /xvg/ with a stored enrollment response chosen by the request URI and
 * Accept header. doGet walks the enrollment filters in ascending order number and writes the UTF-8
 * bytes of the first filter whose conditions match, then stops. When no filter matches, it writes
 * the default response stored for the ENROLLMENT operation. requestMatchesFilterConditions holds
 * the whole matching rule.
 */
package org.nordadex.compliance.server.webservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.nordadex.compliance.server.business.enrollment.EnrollmentFilterDTO;
import org.nordadex.compliance.server.business.enrollment.EnrollmentService;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseService;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.SourceClient;

@WebServlet("/xvg/*")
public class EnrollmentServlet extends HttpServlet {

  private static final String WSDL_CONTENT_TYPE = "application/wsdl+xml";

  private EnrollmentService enrollmentService;
  private ResponseService responseService;

  @Autowired
  public EnrollmentServlet(EnrollmentService enrollmentService, ResponseService responseService) {
    this.enrollmentService = enrollmentService;
    this.responseService = responseService;
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The first match wins, so a filter with a lower order number shadows any later filter with
    // the same location and source client.
    final List<EnrollmentFilterDTO> allByTestingContextAscendingOrdernumber =
        enrollmentService.findAllByTestingContextAscendingOrdernumber();
    for (EnrollmentFilterDTO enrollmentFilterDTO : allByTestingContextAscendingOrdernumber) {
      if (requestMatchesFilterConditions(request, enrollmentFilterDTO)) {
        response.getOutputStream().write(enrollmentFilterDTO.getResponseAsString().getBytes(StandardCharsets.UTF_8));
        return;
      }
    }

    ResponseDTO enrollmentFilterDefaultResponse =
        responseService.findEnrollmentFilterDefaultResponse(OperationType.ENROLLMENT);
    response.getOutputStream().write(enrollmentFilterDefaultResponse.getResponse().getBytes(StandardCharsets.UTF_8));
  }

  private boolean requestMatchesFilterConditions(HttpServletRequest request,
                                                 EnrollmentFilterDTO enrollmentFilterDTO) {
    // This parses as uri-match && ((MPBC && Accept has the WSDL type) || OTHER). For example, with
    // URI /xvg/a, filter location /XVG/A and source MPBC, the filter matches only if Accept
    // contains application/wsdl+xml. A missing Accept header gives null, which contains treats as
    // no match. With source OTHER the header is ignored.
    return StringUtils.equalsIgnoreCase(request.getRequestURI(), enrollmentFilterDTO.getLocation())
        && (SourceClient.MPBC.equals(enrollmentFilterDTO.getSourceClient())
        && StringUtils.contains(request.getHeader("accept"), WSDL_CONTENT_TYPE) || SourceClient.OTHER
        .equals(enrollmentFilterDTO.getSourceClient()));
  }
}
