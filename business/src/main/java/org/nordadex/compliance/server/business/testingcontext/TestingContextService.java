/*
 * Spring service that creates, updates, lists, deletes and activates testing contexts, mapping
 * between TestingContext entities and TestingContextDTO. A context is created either through save
 * with no id or through findActiveOrCreateNewContext when none is active. Creating one also stores
 * a TestingConfiguration per operation type, each with its own Response initialised from
 * default-response.xml. Because the class is transactional, each public call runs in one
 * transaction. A runtime exception while setting up a new context therefore rolls back the context
 * and any configurations already written.
 */
package org.nordadex.compliance.server.business.testingcontext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.TestingContextId;
import org.nordadex.compliance.server.persistence.entity.Response;
import org.nordadex.compliance.server.persistence.entity.TestingConfiguration;
import org.nordadex.compliance.server.persistence.entity.TestingContext;
import org.nordadex.compliance.server.persistence.repository.ResponseRepository;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.compliance.server.persistence.repository.TestingContextRepository;

@Service
@Transactional
public class TestingContextService {

    /**
     * Name given to the context that findActiveOrCreateNewContext creates when no active context
     * exists.
     */
    public static final String                     DEFAULT_CONTEXT_NAME = "default";

    private final TestingContextRepository         testingContextRepository;
    private final TestingConfigurationRepository   testingConfigurationRepository;
    private final ResponseRepository               responseRepository;

    private final TestingContextToEntityMapper     testingContextToEntityMapper;
    private final TestingContextToDtoMapper        testingContextToDtoMapper;


    @Inject
    public TestingContextService(TestingContextRepository testingContextRepository,
        TestingConfigurationRepository testingConfigurationRepository,
        ResponseRepository responseRepository,
        TestingContextToEntityMapper testingContextToEntityMapper,
        TestingContextToDtoMapper testingContextToDtoMapper) {
        this.testingContextRepository = testingContextRepository;
        this.testingConfigurationRepository = testingConfigurationRepository;

        this.testingContextToEntityMapper = testingContextToEntityMapper;
        this.testingContextToDtoMapper = testingContextToDtoMapper;
        this.responseRepository = responseRepository;
    }


    /**
     * Speichert den übergebenen Test-Kontext. Handelt es sich um einen neuen Test-Kontext, werden außerdem ein Set aus {@link TestingConfigurationDTO
     * Test-Konfigurationen} erzeugt. Ein Test-Kontext hat immer ein Set aus Test-Konfigurationen.
     * 
     * @param testingContextDTO dieser Test-Kontext wird gespeichert
     * @throws SaveTestingContextException wenn man keinen konsistenten Test-Kontext aufbauen konnte
     */
    public void save(TestingContextDTO testingContextDTO) {
        // A missing id marks a context that has never been stored, and only that case creates
        // configurations.
        if (testingContextDTO.getId() == null) {
            TestingContext testingContext = testingContextToEntityMapper.map(testingContextDTO, new TestingContext());

            // Saved first so the configurations created below reference the persisted context
            // returned by the repository.
            testingContext = testingContextRepository.save(testingContext);

            final String defaultMessage;
            // Loaded through the class loader, so the name is taken from the classpath root. The
            // text is read once and passed to every Response.
            try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("default-response.xml")) {
                defaultMessage = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            } catch(IOException e) {
                throw new SaveTestingContextException("konnte den neuen Testkontext nicht aufbauen: ", e);
            }

            // One configuration per OperationType value, each with a separate Response row, so
            // editing one operation's response leaves the others unchanged.
            for (OperationType operationType : OperationType.values()) {
                final Response response = responseRepository.save(new Response(defaultMessage));
                testingConfigurationRepository.save(new TestingConfiguration(operationType, testingContext, response));
            }
        } else {
            // For an existing context, the entity is fetched by id and overwritten with name and
            // active flag from the DTO; its configurations are left as they are.
            TestingContext testingContext = testingContextRepository.getOne(testingContextDTO.getId().getValue());
            testingContext = testingContextToEntityMapper.map(testingContextDTO, testingContext);
            testingContextRepository.save(testingContext);
        }
    }


    public List<TestingContextDTO> findAll() {
        List<TestingContextDTO> testingContextDTOS = new ArrayList<>();
        final List<TestingContext> testingContexts = this.testingContextRepository.findAll();

        for (TestingContext testingContext : testingContexts) {
            final TestingContextDTO testingContextDTO = testingContextToDtoMapper.map(testingContext);
            testingContextDTOS.add(testingContextDTO);
        }

        return testingContextDTOS;
    }


    public void delete(TestingContextDTO testingContextDTO) {
        this.testingContextRepository.delete(testingContextDTO.getId().getValue());
    }


    /**
     * Every context is marked inactive first and only then is the given one saved with active set,
     * so the bulk update cannot undo the later save. A DTO without id goes through the creation
     * path of save.
     */
    public void setActive(TestingContextDTO testingContextDTO) {
        this.testingContextRepository.setAllInactive();
        testingContextDTO.setActive(true);
        this.save(testingContextDTO);
    }


    public TestingContextDTO findById(TestingContextId testingContextId) {
        // getOne yields a reference to the entity by id, and its fields are read when the mapper
        // copies them.
        TestingContext entity = this.testingContextRepository.getOne(testingContextId.getValue());
        return testingContextToDtoMapper.map(entity);
    }


    public TestingContextDTO findActive() {
        TestingContext entity = this.testingContextRepository.findByActive();
        return testingContextToDtoMapper.map(entity);
    }


    public String findNameById(TestingContextId testingContextId) {
        return testingContextRepository.findOne(testingContextId.getValue()).getName();
    }


    /**
     * Gibt den gerade aktiven testkontext zurück. Ist in der Datenbank noch kein Testkontext vorhanden, wird ein default Testkontext erzeugt und zurückgegeben.
     * 
     * @return liefert den zu verarbeitenden, default Testkontext oder den gerade aktiven.
     */
    public TestingContextDTO findActiveOrCreateNewContext() {
        TestingContext testingContext = this.testingContextRepository.findByActive();

        // With no active context, a default one named DEFAULT_CONTEXT_NAME is built, stamped with
        // the current time and marked active.
        if (testingContext == null) {
            testingContext = new TestingContext(DEFAULT_CONTEXT_NAME, Calendar.getInstance().getTime(), Boolean.TRUE);

            String defaultResponse = "";
            final ClassPathResource classPathResource = new ClassPathResource("default-response.xml");
            try (InputStream inputStream = classPathResource.getInputStream()) {
                defaultResponse = IOUtils.toString(inputStream, "utf-8");
            } catch (IOException e) {
                // Unlike save, a missing or unreadable default-response.xml surfaces here as
                // IllegalArgumentException.
                throw new IllegalArgumentException(
                    "Die Datei mit dem Namen default-response.xml konnte nicht aus den Ressourcen geladen werden.", e);
            }
            // Saved before the configurations so they point at the persisted context.
            testingContext = this.testingContextRepository.save(testingContext);

            // Here the eight operation types are listed one by one, while save iterates over
            // OperationType.values().
            createTestingConfiguration(OperationType.SUBSCRIBE, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.ENROLLMENT, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.GET_OSCI_TRANSFER_ID, defaultResponse, testingContext);

            createTestingConfiguration(OperationType.SEND_MESSAGE, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.SEND_SYNCHRONOUS_MESSAGE, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.GET_MESSAGES, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.GET_TENDER_IDS, defaultResponse, testingContext);
            createTestingConfiguration(OperationType.GET_DOCUMENT, defaultResponse, testingContext);
        }

        return testingContextToDtoMapper.map(testingContext);
    }


    /**
     * Stores a new Response holding the given text, then a TestingConfiguration linking operation
     * type, context and that response. The response is saved first so the configuration refers to
     * a persisted row.
     */
    private void createTestingConfiguration(OperationType operationType, String defaultResponse, TestingContext testingContext) {
        Response response = this.responseRepository.save(new Response(defaultResponse));
        TestingConfiguration testingConfiguration = new TestingConfiguration(operationType, testingContext, response);
        this.testingConfigurationRepository.save(testingConfiguration);
    }
}
