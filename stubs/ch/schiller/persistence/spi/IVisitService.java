/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.Visit;

import java.util.List;

/**
 * Stores and finds visits.
 */
public interface IVisitService {

    Visit storeVisit(Visit visit);

    void updateVisit(Visit visit);

    Visit getVisitByUID(String visitUID);

    Visit getVisitByVisitId(String visitID);

    List<Visit> getVisitsByPatientUID(String patientId);

    boolean isVisitIdUnique(String visitID);

    EServiceType getServiceType();
}
