/*
 * Callback contract for ruleset actions: selecting, adding, removing, asking for details or info
 * on one ruleset, and replacing, which passes both the old and the new ruleset.
 */
package app.adapters;

import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

/**
 * Callbacks for actions taken on rulesets.
 */
public interface RulesetActionListener {

    void onRulesetSelected(DalreRaRuleset ruleset);

    void onRulesetRemoved(DalreRaRuleset ruleset);

    void onRulesetAdded(DalreRaRuleset ruleset);

    void onRulesetDetails(DalreRaRuleset ruleset);

    void onRulesetReplaced(DalreRaRuleset oldRuleset, DalreRaRuleset newRuleset);

    void onRulesetInfo(DalreRaRuleset ruleset);

}
