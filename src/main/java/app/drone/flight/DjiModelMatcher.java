package app.drone.flight;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;

import java.util.List;

import dji.common.product.Model;
import text.similarity.fuzzy.StringSimilarity;

/**
 * Finds the account aircraft, or the catalogue model, that is the connected DJI product: a DJI
 * model whose name is close to the product's display name (the closest wins).
 */
public final class DjiModelMatcher {

    private static final int MIN_RATIO = 85;

    private DjiModelMatcher() {
    }

    public static DalreRaAircraft findAircraft(List<DalreRaAircraft> aircraft, Model djiModel) {
        DalreRaAircraft best = null;
        int bestRatio = MIN_RATIO;
        if (aircraft == null || djiModel == null) {
            return null;
        }
        for (DalreRaAircraft candidate : aircraft) {
            int ratio = score(candidate.f(), djiModel);
            if (ratio > bestRatio) {
                best = candidate;
                bestRatio = ratio;
            }
        }
        return best;
    }

    public static DalreRaAircraftModel findModel(List<DalreRaAircraftModel> models, Model djiModel) {
        DalreRaAircraftModel best = null;
        int bestRatio = MIN_RATIO;
        if (models == null || djiModel == null) {
            return null;
        }
        for (DalreRaAircraftModel candidate : models) {
            int ratio = score(candidate, djiModel);
            if (ratio > bestRatio) {
                best = candidate;
                bestRatio = ratio;
            }
        }
        return best;
    }

    /** 0 for a model of another maker, else how close the model name is to the DJI name. */
    private static int score(DalreRaAircraftModel model, Model djiModel) {
        if (model == null || model.e() == null || model.c() == null || model.c().d() == null
                || !model.c().d().toLowerCase().contains("dji")) {
            return 0;
        }
        String name = model.e().toLowerCase();
        String djiName = djiModel.getDisplayName().toLowerCase();
        return Math.max(StringSimilarity.ratio(name, djiName), StringSimilarity.ratio(name, "dji " + djiName));
    }
}
