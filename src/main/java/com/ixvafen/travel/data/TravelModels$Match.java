package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a roadbook with its score and reasons; roadbook starts null.
 */
public class TravelModels$Match {
        public TravelModels$Roadbook roadbook;
        public int score;
        public List<String> reasons = new ArrayList<>();
    
}
