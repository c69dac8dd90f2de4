package org.nordadex.compliance.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.springframework.stereotype.Service;

@Service
public class EnrollmentServlet extends HttpServlet {

	private static Logger LOG = Logger.getLogger(EnrollmentServlet.class);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Try-with-resources closes the classpath stream once the response has been written.
		try (InputStream resourceAsStream = getClass().getResourceAsStream(
				"/nordadex-client-interface/wsdl/nordadex-service.wsdl")) {
			final StringWriter writer = new StringWriter();
			final String resultWSDL = replaceVelocityParameter(resourceAsStream, writer);
			resp.getOutputStream().write(resultWSDL.getBytes());
		}
	}

	/**
	 * The writer passed in only buffers the raw WSDL text; the rendered result is built in a
	 * second writer and returned.
	 */
	private String replaceVelocityParameter(InputStream wsdl, StringWriter writer) throws IOException {
		Velocity.init();
		VelocityContext context = new VelocityContext();

		setServerData(context);

		IOUtils.copy(wsdl, writer);

		final String nordadexServiceWsdlString = writer.toString();

		StringReader reader = new StringReader(nordadexServiceWsdlString);
		writer.flush();

		StringWriter resultWSDL = new StringWriter();

		// The third argument only names the template in Velocity's log and error output.
		Velocity.evaluate(context, resultWSDL, "FillApplicationParameterToNordaDexServiceWsdl", reader);

		return resultWSDL.toString();
	}

	private void setServerData(VelocityContext context) {
		// Climbs three levels from the code source location, for example
		// /opt/app/lib/boot/server.jar becomes /opt/app, so the file read is
		// /opt/app/config/application.properties.
		File jarPath = new File(EnrollmentServlet.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		File propertiesDir = jarPath.getParentFile().getParentFile().getParentFile();
		String propertiesFilePath = propertiesDir + "/config/application.properties";

		// The regex removes "file:" together with one optional backslash, and %20 is turned back
		// into a space because the location path keeps spaces URL-encoded, for example "my%20app"
		// becomes "my app".
		String pathWithoutPrefix = propertiesFilePath.replaceAll("file:\\\\?", "");
		pathWithoutPrefix = pathWithoutPrefix.replaceAll("%20", " ");
		try (FileInputStream fileInputStream = new FileInputStream(new File(pathWithoutPrefix))) {
			Properties properties = new Properties();
			properties.load(fileInputStream);
			// A missing key puts a null value into the context; the defaults below apply only when
			// the file itself cannot be opened or read.
			context.put("PROTOCOL", properties.getProperty("server.protocol"));
			context.put("URL", properties.getProperty("server.url"));
			context.put("SERVERPORT", properties.getProperty("server.port"));
			context.put("SERVICEPATH", properties.getProperty("server.servicepath"));
		} catch (IOException e) {
      StringBuilder errorMessageBuilder = new StringBuilder();
			errorMessageBuilder.append("Could not find application.properties");
      errorMessageBuilder.append(" ");
      errorMessageBuilder.append(propertiesDir);
      // Logged at info level together with the directory that was searched, and the request still
      // succeeds using the defaults.
      LOG.info(errorMessageBuilder, e);

			StringBuilder defaultSettingsMessage = new StringBuilder();
			defaultSettingsMessage.append("Defaultsettings were loaded (");
      defaultSettingsMessage.append("PROTOCOL: http / ");
      defaultSettingsMessage.append("URL: localhost / ");
      defaultSettingsMessage.append("SERVERPORT: 8081 / ");
      defaultSettingsMessage.append("SERVICEPATH: xvg/webservice-mock)");
			context.put("PROTOCOL", "http");
			context.put("URL", "localhost");
			context.put("SERVERPORT", "8081");
			context.put("SERVICEPATH", "xvg/webservice-mock");
			LOG.info(defaultSettingsMessage);
		}
	}
}
