package app.util3;

import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts rulesets in the form an intent extra carries: an ArrayList (Serializable), read back with
 * getSerializableExtra.
 */
public class RulesetSerializer {

    public static ArrayList<DalreRaRuleset> serialize(List<DalreRaRuleset> rulesets) {
        return rulesets == null ? new ArrayList<DalreRaRuleset>() : new ArrayList<>(rulesets);
    }
}
