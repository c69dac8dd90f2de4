/*
 * Spring configuration that turns on JPA repositories in the repository package and scans the
 * entity package for mapped classes; the annotations do all the work, so the body stays empty.
 */
package org.nordadex.compliance.server.persistence.config;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories(basePackages = { "org.nordadex.compliance.server.persistence.repository" })
@EntityScan({ "org.nordadex.compliance.server.persistence.entity" })
public class PersistenceContextConfiguration {

}
