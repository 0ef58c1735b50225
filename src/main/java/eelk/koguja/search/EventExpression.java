/*
 * Base for event searches. Its constructor builds the common criteria: congregation, document
 * number range, participant names, included and excluded state, application and event date ranges,
 * time range and place. Each is registered with the inherited addCriterion in that order.
 * Subclasses supply only getType, which the two state criteria use to turn a state number into its
 * name. Congregation and place render names from the MCongregation and MEventLocation caches
 * rather than raw ids.
 */
package eelk.koguja.search;

import eelk.koguja.dao.MCongregation;
import eelk.koguja.dao.MEventLocation;
import eelk.koguja.model.DomCongregation;
import eelk.koguja.model.DomEventLocation;
import eelk.koguja.model.DomEventState;
import eelk.koguja.util.Resources;

public abstract class EventExpression extends Expression {

    /**
     * Created at declaration, so it already exists when the constructor registers it first; its
     * toString looks up the stored id through MCongregation's getCashed.
     */
    public final CriterionInt congregation = new CriterionInt("congregation", Resources.getString("VEventSearchAdvanced.lblCongregation")) {

        @Override
        public String toString() {
            DomCongregation congregation = MCongregation.instance().getCashed(getValue());
            // An id with no cached congregation, including a null value, makes the whole criterion
            // render as empty text rather than label=id.
            if (congregation == null) {
                return "";
            } else {
                return getUserName() + "=" + congregation.getName();
            }
        }
    };
    public final CriterionStr documentNumberFrom;
    public final CriterionStr documentNumberTo;
    public final CriterionInt state;
    public final CriterionInt stateExcept;
    public final CriterionDdt appDateStart;
    public final CriterionDdt appDateEnd;
    public final CriterionDdt eventDateStart;
    public final CriterionDdt eventDateEnd;
    public final CriterionTim eventTimeStart;
    public final CriterionTim eventTimeEnd;
    public final CriterionInt place;
    public final CriterionStr participantFirstName;
    public final CriterionStr participantLastName;

    public EventExpression() {
        addCriterion(congregation);
        documentNumberFrom = new CriterionStr("documentNumberFrom", Resources.getString("VEventSearchAdvanced.criDocumentNumberFrom"));
        addCriterion(documentNumberFrom);
        documentNumberTo = new CriterionStr("documentNumberTo", Resources.getString("VEventSearchAdvanced.criDocumentNumberTo"));
        addCriterion(documentNumberTo);
        participantFirstName = new CriterionStr("participantFirstName", Resources.getString("VEventSearchAdvanced.lblParticipantFirstName"));
        addCriterion(participantFirstName);
        participantLastName = new CriterionStr("participantLastName", Resources.getString("VEventSearchAdvanced.lblParticipantLastName"));
        addCriterion(participantLastName);
        // getType here resolves to the enclosing expression's method, since Criterion declares
        // none, and it is called only when toString runs, not during construction.
        state = new CriterionInt("state", Resources.getString("VEventSearchAdvanced.lblState")) {
            @Override
            public String toString() {
                return getUserName() + "=" + DomEventState.nameOf(getType(), getValue());
            }
        };
        addCriterion(state);
        // Uses the same rendering as state, so both print label=state name for the subclass's
        // event type.
        stateExcept = new CriterionInt("stateexcept", Resources.getString("VEventSearchAdvanced.lblStateExcept")) {
            @Override
            public String toString() {
                return getUserName() + "=" + DomEventState.nameOf(getType(), getValue());
            }
        };
        addCriterion(stateExcept);
        appDateStart = new CriterionDdt("appdatestart", Resources.getString("VEventSearchAdvanced.criAppDateStart"));
        addCriterion(appDateStart);
        appDateEnd = new CriterionDdt("appdateend", Resources.getString("VEventSearchAdvanced.criAppDateEnd"));
        addCriterion(appDateEnd);
        eventDateStart = new CriterionDdt("eventdatestart", Resources.getString("VEventSearchAdvanced.criEventDateStart"));
        addCriterion(eventDateStart);
        eventDateEnd = new CriterionDdt("eventdateendt", Resources.getString("VEventSearchAdvanced.criEventDateEnd"));
        addCriterion(eventDateEnd);
        eventTimeStart = new CriterionTim("eventtimestart", Resources.getString("VEventSearchAdvanced.criEventTimeStart"));
        addCriterion(eventTimeStart);
        eventTimeEnd = new CriterionTim("eventtimeend", Resources.getString("VEventSearchAdvanced.criEventTimeEnd"));
        addCriterion(eventTimeEnd);
        // Renders the place's name found by MEventLocation's getCashed, or empty text when that
        // returns null for the stored id.
        place = new CriterionInt("place", Resources.getString("VEventSearchAdvanced.lblPlace")) {
            @Override
            public String toString() {
                DomEventLocation l = MEventLocation.instance().getCashed(getValue());
                if (l == null) {
                    return "";
                } else {
                    return getUserName() + "=" + l.getName();
                }
            }
        };
        addCriterion(place);
    }

    /**
     * Event type code supplied by the subclass, for example 0 in BaptismExpression, 1 in
     * ConfirmationExpression and 4 in DonationExpression.
     */
    protected abstract int getType();
}
