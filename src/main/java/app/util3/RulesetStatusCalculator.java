/*
 * Turns rules from briefings, rulesets and evaluations into either one overall status or lists of
 * rules per status. The two grouping overloads each collect a rule list and hand it to
 * groupByStatus. The two status methods fold statusOf through worse, starting from NotConflicting,
 * so a null or empty input reports NotConflicting. getFlightFeatures merges the features of every
 * evaluated rule in the order they are first seen. Every member is static and no state is kept
 * between calls.
 */
package app.util3;

import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads rule statuses out of briefings and evaluations. The worst status wins: Conflicting, then
 * MissingInfo, then InformationRules, then NotConflicting (the enum's order). A rule not yet
 * evaluated counts as an information rule.
 */
public class RulesetStatusCalculator {

    /** Rules of all the briefing's rulesets, grouped by status in the enum's order; no duplicates. */
    public static LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> getRulesByStatus(DalreRaFlightBriefing briefing) {
        // Rules from all rulesets are joined in order. A rule that appears in two rulesets is kept
        // once later, by groupByStatus's contains check, which relies on the rule's equals.
        List<DalreRaRule> rules = new ArrayList<>();
        if (briefing != null && briefing.e() != null) {
            for (DalreRaRuleset ruleset : briefing.e()) {
                if (ruleset.g() != null) {
                    rules.addAll(ruleset.g());
                }
            }
        }
        return groupByStatus(rules);
    }

    /** The ruleset's rules as the evaluation rated them, grouped by status. */
    public static LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> getRulesByStatus(DalreRaRuleset ruleset, DalreRaEvaluation evaluation) {
        // ruleset must not be null, because g() is called on it before any check. When evaluation
        // is null, or none of its rulesets has a c() equal to this ruleset's c(), the ruleset's
        // own rules are grouped instead.
        List<DalreRaRule> rules = ruleset.g();
        if (evaluation != null && evaluation.getRulesets() != null) {
            for (DalreRaRuleset evaluated : evaluation.getRulesets()) {
                if (evaluated.c() != null && evaluated.c().equals(ruleset.c())) {
                    // The first matching evaluated ruleset wins. If its g() is null, rules becomes
                    // null and the result is an empty map.
                    rules = evaluated.g();
                    break;
                }
            }
        }
        return groupByStatus(rules);
    }

    /** Every flight feature the evaluated rules ask about. */
    public static Set<DalreRaFlightFeature> getFlightFeatures(DalreRaEvaluation evaluation) {
        // The LinkedHashSet drops features that are equal to ones already added and keeps
        // first-seen order.
        Set<DalreRaFlightFeature> features = new LinkedHashSet<>();
        if (evaluation == null || evaluation.getRulesets() == null) {
            return features;
        }
        for (DalreRaRuleset ruleset : evaluation.getRulesets()) {
            if (ruleset.g() == null) {
                continue;
            }
            for (DalreRaRule rule : ruleset.g()) {
                if (rule.e() != null) {
                    features.addAll(rule.e());
                }
            }
        }
        return features;
    }

    /** The worst status over all rules of the briefing. */
    public static DalreRaRule.Status getStatus(DalreRaFlightBriefing briefing) {
        DalreRaRule.Status worst = DalreRaRule.Status.NotConflicting;
        if (briefing != null && briefing.e() != null) {
            for (DalreRaRuleset ruleset : briefing.e()) {
                // calculateStatus accepts a null ruleset and returns NotConflicting for it.
                // Example: rulesets rating MissingInfo and Conflicting leave worst at Conflicting.
                worst = worse(worst, calculateStatus(ruleset));
            }
        }
        return worst;
    }

    /** The worst status over the ruleset's rules. */
    public static DalreRaRule.Status calculateStatus(DalreRaRuleset ruleset) {
        DalreRaRule.Status worst = DalreRaRule.Status.NotConflicting;
        if (ruleset != null && ruleset.g() != null) {
            for (DalreRaRule rule : ruleset.g()) {
                // A rule with no status counts as InformationRules here. So a ruleset whose other
                // rules are all NotConflicting still reports InformationRules.
                worst = worse(worst, statusOf(rule));
            }
        }
        return worst;
    }

    private static LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> groupByStatus(List<DalreRaRule> rules) {
        LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> byStatus = new LinkedHashMap<>();
        // Looping over values() puts the map keys in enum order, whatever order the rules come in.
        // A status with no matching rule gets no key, so a null or empty list gives an empty map.
        for (DalreRaRule.Status status : DalreRaRule.Status.values()) {
            List<DalreRaRule> matching = new ArrayList<>();
            if (rules != null) {
                for (DalreRaRule rule : rules) {
                    // contains compares with equals and scans the list linearly, so the check
                    // grows with the square of the rule count for each status. A null element in
                    // rules would throw at statusOf.
                    if (statusOf(rule) == status && !matching.contains(rule)) {
                        matching.add(rule);
                    }
                }
            }
            if (!matching.isEmpty()) {
                byStatus.put(status, matching);
            }
        }
        return byStatus;
    }

    private static DalreRaRule.Status statusOf(DalreRaRule rule) {
        return rule.getStatus() != null ? rule.getStatus() : DalreRaRule.Status.InformationRules;
    }

    private static DalreRaRule.Status worse(DalreRaRule.Status a, DalreRaRule.Status b) {
        // The lower ordinal counts as worse, and on a tie a is kept. Example: if a has ordinal 3
        // and b has ordinal 1, b is returned.
        return a.ordinal() <= b.ordinal() ? a : b;
    }
}
