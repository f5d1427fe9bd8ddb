package com.galvonex.todonoticenew.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a batch approval: the todo source ids that were approved.
 */
public class QuickApprovalResult {
    public List<String> successIds = new ArrayList<>();
}
