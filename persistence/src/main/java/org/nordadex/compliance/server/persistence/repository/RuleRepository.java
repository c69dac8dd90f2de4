package org.nordadex.compliance.server.persistence.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.persistence.entity.Rule;

/**
 * findIdsByFilterId selects only ids, so no Rule entities are loaded. Both lookups return an empty
 * list for a filter without rules.
 */
@Repository
public interface RuleRepository extends JpaRepository<Rule, Long> {

    /**
     * Retrieves a list of {@code Rule}s associated with the given {@code Filter}.
     *
     * @param filterId the associated {@code Filter} for which a list of {@code Rule}s is retrieved.
     * @return list of {@code Rule}s associated with this {@code Filter}
     */
    List<Rule> findByFilterId(Long filterId);

    /**
     * Gets the ids of the rules connected to the filter.
     *
     * @param filterId the filter for which the rules should be looked for.
     * @return the list of ids of rules connected to the given filter.
     */
    @Query("SELECT rule.id FROM Rule rule WHERE rule.filter.id = :filterId")
    List<Long> findIdsByFilterId(@Param("filterId") Long filterId);
}
