package org.nordadex.compliance.server.persistence.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.nordadex.compliance.server.persistence.entity.TestingContext;

/**
 * findByActive returns a single result and fails when several contexts are active, so
 * setAllInactive should run before another context is activated. That is a bulk update: contexts
 * already loaded in the session keep active = true, and it needs a surrounding transaction.
 * existsByNameExceptId lets a context keep its own name when renamed.
 */
@Repository
public interface TestingContextRepository extends JpaRepository<TestingContext, Long> {

    /**
     * Sets the {@code active} flag to {@code false} for all {@code TestingContext}s.
     */
    @Modifying
    @Query("UPDATE TestingContext SET active = 0")
    void setAllInactive();

    /**
     * Determines whether a {@code TestingContext} already exists in the database.
     *
     * @param name the name of the testing context.
     * @return {@code true} if a {@code TestingContext} with the given name already exists in the database or {@code false} if it does not already exist
     */
    @Query("SELECT CASE WHEN COUNT(tc) > 0 THEN true ELSE false END FROM TestingContext tc WHERE tc.name = :name")
    boolean existsByName(@Param("name") String name);

    /**
     * Checks if there is another testing context with the given name.
     *
     * @param id   the id of the testing context to exclude in the look up.
     * @param name name to check.
     * @return Whether there exists another testing context with a different ID using the same name.
     */
    @Query("SELECT CASE WHEN COUNT(tc) > 0 THEN true ELSE false END FROM TestingContext tc WHERE tc.name = :name AND tc.id <> :id")
    boolean existsByNameExceptId(@Param("id") Long id, @Param("name") String name);

    /**
     * Returns the {@code TestingContext} with {@code active} set true.
     * If there is no {@code TestingContext} with {@code active} = true, {@code null} will be returned.
     *
     * @return the {@code TestingContext} with {@code active} set true or {@code null} when there is no {@code TestingContext} with {@code active} = true.
     */
    @Query("SELECT tc FROM TestingContext tc WHERE tc.active = true")
    TestingContext findByActive();
}
