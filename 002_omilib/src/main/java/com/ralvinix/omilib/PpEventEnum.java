/*
 * Maps OMI PP transaction events onto a smaller set of internal events, each of which carries a
 * short string code. Several OMI variants, such as the Cc-prefixed ones, collapse into the same
 * internal event.
 */
package com.ralvinix.omilib;

public enum PpEventEnum {
    PP_EVENT_CALL_ESTABLISH ("C"),
    PP_EVENT_HANDOVER ("H"),
    PP_EVENT_CALL_RELEASE ("D"),
    PP_EVENT_PAGING_STARTED ("P"),
    PP_EVENT_SETUP_REJECT ("J"),
    PP_EVENT_RELEASE_FROM_PP ("B"),
    PP_EVENT_PP_NOT_FOUND ("N"),
    PP_EVENT_LOCATION_REGISTRATION ("U"),
    PP_EVENT_DETACH ("A"),
    PP_EVENT_SS_ESTABLISH ("SC"),
    PP_EVENT_SS_RELEASE ("SD"),
    PP_EVENT_SS_FACILITY ("SF"),
    PP_EVENT_COMS_ESTABLISH ("COC"),
    PP_EVENT_COMS_RELEASE ("COD"),
    PP_EVENT_LINK_ESTABLISH ("L");
    /**
     * Short code of each constant, returned by the static toString(PpEventEnum).
     */
    public String  strEvent;

    private PpEventEnum (String strEvent) {
        this.strEvent = strEvent;
    }

    /**
     * Static helper rather than an override of Object.toString; a null argument throws
     * NullPointerException.
     */
    public static String toString(PpEventEnum pee) {
        return pee.strEvent;
    }

    /**
     * Variants of one action map to one value, e.g. Release, ReleaseFromPP, CcRelease and
     * CcReleaseFromPP all yield PP_EVENT_CALL_RELEASE with code "D"; a null event throws in the
     * switch.
     */
    public static PpEventEnum getInternalEventFromOmiEvent(OmiMessage.ppTransEvent event) {
        switch (event) {
            case Establish:
            case CcEstablish:
                return (PP_EVENT_CALL_ESTABLISH);

            case Release:
            case ReleaseFromPP:
            case CcRelease:
            case CcReleaseFromPP:
                return PP_EVENT_CALL_RELEASE;

            case PagingStarted:
            case CcPagingStarted:
                return PP_EVENT_PAGING_STARTED;

            case PPSetupRejected:
            case CcSetupRejected:
                return PP_EVENT_SETUP_REJECT;

            case ConnHandover:
                return PP_EVENT_HANDOVER;

            case PPNotFound:
            case CcPPNotFound:
                return PP_EVENT_PP_NOT_FOUND;

            case LocReg:
                return PP_EVENT_LOCATION_REGISTRATION;

            case Detach:
                return PP_EVENT_DETACH;

            case SsEstablish:
                return PP_EVENT_SS_ESTABLISH;

            case SsRelease:
                return PP_EVENT_SS_RELEASE;

            case SsFac:
                return PP_EVENT_SS_FACILITY;

            case ComsEstablish:
                return PP_EVENT_COMS_ESTABLISH;

            case ComsRelease:
                return PP_EVENT_COMS_RELEASE;

            case LinkEstablish:
                return PP_EVENT_LINK_ESTABLISH;

            // OMI events without a mapping give null, so callers must check the result.
            default:
                return null;
        }
    }
}
