/*
 * Static helpers that check SET varbinds against a MIB tree laid out as table, entry, column and
 * cell nodes. processVarBind checks one node's value type through isTypeCompatible, then the
 * access level and any row-status value, and may call markReadyRows; it records the first varbind
 * for each node in the caller's requestMap. processTableVarBind checks a varbind against the table
 * subtree that contains it and queues that table. Both methods write failures into the shared
 * SnmpError and return 2, or return 0 on success. Each method reads TrapPduBase.checkFlag first,
 * and the behaviour described here is the one taken when that flag is 0.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.Hashtable;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.TreeNode;

class SnmpTreeUtil {
	/**
	 * True only when getRoot() returns the node itself; processVarBind uses this to keep such a
	 * node out of requestedRowStatusList on a destroy.
	 */
	static boolean isRoot(SnmpTableLeaf node) {
		return node.getRoot() == node;
	}

	/**
	 * Maps an exception to an error-status value. A ClassCastException is logged and gives 3 when
	 * revisedCause is 0, otherwise 7. An SnmpException gives its own error status if that is above
	 * 0. Anything else, or an SnmpException whose status is 0 or less, gives 5. Example: an
	 * SnmpException carrying status 0 returns 5.
	 */
	static int errorStatusFrom(Exception ex, int revisedCause) {
		int flag = TrapPduBase.checkFlag;
		int revised = 5;
		int check = ex instanceof ClassCastException ? 1 : 0;
		if (flag == 0) {
			if (check != 0) {
				int cause = revisedCause;
				if (flag == 0) {
					if (cause == 0) {
						revised = 3;
						if (flag != 0) {
							cause = 7;
							revised = cause;
						}
					} else {
						cause = 7;
						revised = cause;
					}
				} else {
					revised = cause;
				}
				// Only the ClassCastException path logs the exception.
				ErrorLog.error(ex);
				if (flag == 0) {
					return revised;
				}
			}
			check = ex instanceof SnmpException ? 1 : 0;
		}
		if (flag != 0) {
			return check;
		}
		if (check != 0) {
			int status = ((SnmpException) ex).getErrorStatus();
			check = status;
			if (flag != 0) {
				return check;
			}
			if (check > 0) {
				revised = status;
			}
		}
		check = revised;
		return check;
	}

	/**
	 * Checks the BER tag of the varbind value against the syntax of the
	 * column the node belongs to.
	 */
	static boolean isTypeCompatible(SnmpTableLeaf node, SnmpVarBind vbd) {
		int flag = TrapPduBase.checkFlag;
		SnmpTableLeaf leaf = node;
		MibTreeNode col;
		// For a cell, the syntax comes from its parent column; any other node is treated as the
		// column itself.
		if (flag == 0) {
			if (leaf.isTableLeafNode()) {
				col = (MibTreeNode) node.getParent();
			} else {
				leaf = node;
				col = (MibTreeNode) leaf;
			}
		} else {
			col = (MibTreeNode) leaf;
		}
		// Accepted pairs by column syntax: 0 takes only value tag 6; 1, 8 and 9 take 64, 68 or 4;
		// 2 through 7 take 2, 70, 65, 66 or 67; any other syntax accepts every value. Example:
		// syntax 3 with tag 65 passes the numeric list and returns true, while syntax 3 with tag 4
		// returns false.
		byte realType = col.getRealSyntaxType();
		int varbindType = vbd.getValue().getType();
		int current = realType;
		if (flag == 0) {
			if (current == 0) {
				current = varbindType;
				if (flag == 0) {
					if (current != 6) {
						return false;
					}
					return true;
				}
				return (current & 1) != 0;
			}
			current = realType;
		}
		int expected = 1;
		// Syntaxes 1 and 8 fall out of this block and 9 breaks out of it, so all three reach the
		// final tag check with expected set to 64.
		checkOctets: {
			if (flag == 0) {
				octetSyntax: {
					if (current != expected) {
						current = realType;
						expected = 8;
						if (flag != 0) {
							break checkOctets;
						}
						if (current != expected) {
							current = realType;
							int next = 9;
							if (flag == 0) {
								if (current == next) {
									break octetSyntax;
								}
								current = realType;
								next = 2;
							}
							// Syntaxes 2 through 6 leave this if-chain to reach the numeric tag
							// list; 7 does too, because only syntaxes other than 7 return true
							// early.
							numericSyntax: {
								if (flag == 0) {
									if (current != next) {
										current = realType;
										next = 3;
										if (flag != 0) {
											break numericSyntax;
										}
										if (current != next) {
											current = realType;
											next = 4;
											if (flag != 0) {
												break numericSyntax;
											}
											if (current != next) {
												current = realType;
												next = 6;
												if (flag != 0) {
													break numericSyntax;
												}
												if (current != next) {
													current = realType;
													next = 5;
													if (flag != 0) {
														break numericSyntax;
													}
													if (current != next) {
														current = realType;
														if (flag != 0) {
															return (current & 1) != 0;
														}
														if (current != 7) {
															return true;
														}
													}
												}
											}
										}
									}
									current = varbindType;
									if (flag != 0) {
										return (current & 1) != 0;
									}
									next = 2;
								}
							}
							// Value tag 2 matches next directly; otherwise it must be 70, 65, 66
							// or 67.
							if (current != next) {
								current = varbindType;
								if (flag != 0) {
									return (current & 1) != 0;
								}
								if (current != 70) {
									current = varbindType;
									if (flag != 0) {
										return (current & 1) != 0;
									}
									if (current != 65) {
										current = varbindType;
										if (flag != 0) {
											return (current & 1) != 0;
										}
										if (current != 66) {
											current = varbindType;
											if (flag != 0) {
												return (current & 1) != 0;
											}
											if (current != 67) {
												return false;
											}
										}
									}
								}
							}
							return true;
						}
					}
				}
				current = varbindType;
				if (flag != 0) {
					return (current & 1) != 0;
				}
				expected = 64;
			}
		}
		// Value tag 64 matches expected directly; 68 and 4 are the only other accepted tags.
		if (current != expected) {
			current = varbindType;
			if (flag != 0) {
				return (current & 1) != 0;
			}
			if (current != 68) {
				current = varbindType;
				if (flag != 0) {
					return (current & 1) != 0;
				}
				if (current != 4) {
					current = varbindType;
					if (flag != 0) {
						return (current & 1) != 0;
					}
					if (current != 4) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Validates one SET varbind addressed to node and, if it passes, stores it in requestMap under
	 * that node. At most failure points errorStatus picks between two codes: the first when it is
	 * 0, the second otherwise. Returns 2 after filling error, or 0.
	 */
	static int processVarBind(int baseIndex, SnmpTableLeaf node, SnmpVarBind vb_req,
			SnmpError error, Hashtable requestMap, ArrayList requestedRowStatusList, int errorStatus) {
		int flag = TrapPduBase.checkFlag;
		SnmpOID nameOID = vb_req.getName();
		// A type mismatch sets status 3, or 7 when errorStatus is nonzero, and leaves errorIndex
		// untouched.
		int check = isTypeCompatible(node, vb_req) ? 1 : 0;
		if (flag == 0) {
			if (check == 0) {
				if (errorStatus == 0) {
					error.errorStatus = 3;
					if (flag == 0) {
						return 2;
					}
				}
				error.errorStatus = 7;
				return 2;
			}
			check = node.isTableLeafNode() ? 1 : 0;
		}
		int access_level;
		// Cells take their access level from the parent column; other nodes use their own.
		if (flag == 0) {
			if (check != 0) {
				access_level = ((MibTreeNode) node.getParent()).getAccess();
				if (flag != 0) {
					check = node.getAccess();
					access_level = check;
				}
			} else {
				check = node.getAccess();
				access_level = check;
			}
		} else {
			access_level = check;
		}
		int current = access_level;
		Object found;
		checkPermission: {
			if (flag == 0) {
				// Access below 3 fails with errorIndex baseIndex+1 and status 2, or 17 when
				// errorStatus is nonzero.
				if (current < 3) {
					SnmpError target = error;
					int code = baseIndex + 1;
					if (flag == 0) {
						target.errorIndex = code;
						if (errorStatus == 0) {
							error.errorStatus = 2;
							if (flag == 0) {
								return 2;
							}
						}
						target = error;
						code = 17;
					}
					target.errorStatus = code;
					return 2;
				}
				found = node;
				if (flag != 0) {
					break checkPermission;
				}
				current = ((SnmpTableLeaf) found).isTableLeafNode() ? 1 : 0;
			}
			if (current != 0) {
				// The node three parents up from the cell supplies the row-status OID prefix and
				// the EntryStatus flag used below.
				MibTreeNode row = (MibTreeNode) node.getParent().getParent().getParent();
				boolean isRowStatus = nameOID.startsWith(row.getRowStatusOID());
				boolean matched = row.isEntryStatus();
				if (flag == 0) {
					if (matched) {
						ErrorLog.debug("Window:" + TrapSender.getDefaultConfig().getUnderCreationTimeWindow());
						// When isReadyExpired reports true for the configured under-creation
						// window, the varbind fails with 5, or 10 when errorStatus is nonzero,
						// after the cells are queued; errorIndex is not set on this path.
						matched = node.isReadyExpired(TrapSender.getDefaultConfig().getUnderCreationTimeWindow());
						if (flag == 0) {
							if (matched) {
								// the row under creation timed out: hand back all its cells
								TreeNode leaf = node.getParent().getFirstChild();
								while (true) {
									if (leaf != null) {
										requestedRowStatusList.add(leaf);
										leaf = leaf.getNextSibling();
										if (flag != 0) {
											break;
										}
										if (flag == 0) {
											continue;
										}
									}
									if (errorStatus == 0) {
										error.errorStatus = 5;
										if (flag == 0) {
											return 2;
										}
									}
									break;
								}
								error.errorStatus = 10;
								return 2;
							}
							matched = isRowStatus;
						}
					} else {
						matched = isRowStatus;
					}
				}
				// Only a varbind under the row-status OID with an integer value (type 2) gets the
				// status checks below; anything else goes straight to the requestMap lookup.
				if (matched) {
					SnmpDataType value = vb_req.getValue();
					found = value;
					if (flag == 0) {
						if (((SnmpDataType) found).getType() == 2) {
							int status = ((SnmpInt) value).getValue();
							int entryStatus = row.isEntryStatus() ? 1 : 0;
							int test = entryStatus;
							if (flag == 0) {
								// Range check: RowStatus tables accept 1 to 6 and otherwise fail
								// with 10; EntryStatus tables accept 1 to 4 and otherwise fail
								// with 3. Both set errorIndex.
								if (test == 0) {
									int result = status;
									if (flag != 0) {
										return result;
									}
									if (result < 1) {
										error.errorStatus = 10;
										error.errorIndex = baseIndex + 1;
										return 2;
									}
									test = status;
									if (flag == 0) {
										if (test > 6) {
											error.errorStatus = 10;
											error.errorIndex = baseIndex + 1;
											return 2;
										}
										test = entryStatus;
									}
								} else {
									test = entryStatus;
								}
							}
							if (flag == 0) {
								if (test != 0) {
									int result = status;
									if (flag != 0) {
										return result;
									}
									if (result < 1) {
										error.errorStatus = 3;
										error.errorIndex = baseIndex + 1;
										return 2;
									}
									test = status;
									if (flag == 0) {
										if (test > 4) {
											error.errorStatus = 3;
											error.errorIndex = baseIndex + 1;
											return 2;
										}
										test = entryStatus;
									}
								} else {
									test = entryStatus;
								}
							}
							int result;
							SnmpError target;
							int code;
							// EntryStatus value 2, or RowStatus value 4 or 5, is refused with
							// errorIndex set and status 5, or 12 when errorStatus is nonzero.
							// Example: RowStatus 4 with errorStatus 1 returns 2 with status 12.
							rejectStatus: {
								invalidStatus: {
									if (flag == 0) {
										if (test != 0) {
											result = status;
											if (flag != 0) {
												break rejectStatus;
											}
											if (result == 2) {
												break invalidStatus;
											}
										}
										test = entryStatus;
									}
									if (flag == 0) {
										if (test == 0) {
											result = status;
											if (flag != 0) {
												break rejectStatus;
											}
											if (result == 4) {
												break invalidStatus;
											}
											test = status;
											if (flag == 0) {
												if (test == 5) {
													break invalidStatus;
												}
												test = entryStatus;
											}
										} else {
											test = entryStatus;
										}
									}
									markReady: {
										int expected;
										compare: {
											// RowStatus value 3 fails with 5, or 10 when
											// errorStatus is nonzero. Value 1 in either kind of
											// table calls markReadyRows and then goes on to the
											// destroy check.
											if (flag == 0) {
												if (test == 0) {
													test = status;
													expected = 3;
													if (flag != 0) {
														break compare;
													}
													if (test == expected) {
														SnmpError notReady = error;
														int notReadyCode = baseIndex + 1;
														if (flag == 0) {
															notReady.errorIndex = notReadyCode;
															if (errorStatus == 0) {
																error.errorStatus = 5;
																if (flag == 0) {
																	return 2;
																}
															}
															notReady = error;
															notReadyCode = 10;
														}
														notReady.errorStatus = notReadyCode;
														return 2;
													}
												}
												test = status;
											}
											if (flag != 0) {
												break markReady;
											}
											expected = 1;
										}
										if (test == expected) {
											markReadyRows(row, nameOID);
										}
										test = entryStatus;
									}
									// RowStatus 6 or EntryStatus 4 counts as a destroy: the node
									// is added to requestedRowStatusList unless isRoot is true.
									// The varbind is then recorded like any other.
									removeRow: {
										destroy: {
											if (flag == 0) {
												if (test == 0) {
													test = status;
													if (flag != 0) {
														break removeRow;
													}
													if (test == 6) {
														break destroy;
													}
												}
												test = entryStatus;
											}
											if (flag == 0) {
												if (test == 0) {
													found = requestMap.get(node);
													break checkPermission;
												}
												test = status;
											}
											if (flag != 0) {
												break removeRow;
											}
											if (test != 4) {
												found = requestMap.get(node);
												break checkPermission;
											}
										}
										found = node;
										if (flag != 0) {
											break checkPermission;
										}
										test = isRoot((SnmpTableLeaf) found) ? 1 : 0;
									}
									if (test == 0) {
										requestedRowStatusList.add(node);
									}
									found = requestMap.get(node);
									break checkPermission;
								}
								target = error;
								code = baseIndex + 1;
								if (flag != 0) {
									target.errorStatus = code;
									return 2;
								}
								target.errorIndex = code;
								result = errorStatus;
							}
							if (result == 0) {
								error.errorStatus = 5;
								if (flag == 0) {
									return 2;
								}
							}
							target = error;
							code = 12;
							target.errorStatus = code;
							return 2;
						}
						found = requestMap.get(node);
					}
				} else {
					found = requestMap.get(node);
				}
			} else {
				found = requestMap.get(node);
			}
		}
		// Only the first varbind seen for a node is stored; a later one for the same node still
		// returns 0 but leaves the stored varbind in place.
		SnmpVarBind previous = (SnmpVarBind) found;
		if (flag == 0 && previous == null) {
			requestMap.put(node, vb_req);
		}
		return 0;
	}

	/**
	 * Checks a SET varbind against the tables in subTreeQueue or, if no queued table's name
	 * prefixes its OID, against the table found by subTree.findTableNodeFor. Returns 0 when
	 * accepted, or 2 after setting error with errorIndex base+1. ersInterGlobal chooses between
	 * two error codes the way errorStatus does in processVarBind.
	 */
	static int processTableVarBind(MibTreeNode subTree, int base, ArrayList subTreeQueue,
			SnmpVarBind vbd, SnmpError error, ArrayList requestedTableLeaf,
			Hashtable requestedTableLeafHT, int ersInterGlobal) {
		int flag = TrapPduBase.checkFlag;
		boolean jobProcessed = false;
		MibTreeNode t = null;
		SnmpOID oid = vbd.getName();
		int i = 0;
		boolean matched;
		// The first queued table whose name prefixes the OID stays in t, the varbind goes into
		// requestedTableLeaf, and the scan stops there.
		while (true) {
			search: {
				if (i < subTreeQueue.size()) {
					t = (MibTreeNode) subTreeQueue.get(i);
					if (flag == 0) {
						matched = oid.startsWith((SnmpOID) t.getName());
						if (flag != 0) {
							break;
						}
						if (matched) {
							jobProcessed = true;
							requestedTableLeaf.add(vbd);
							if (flag == 0) {
								break search;
							}
						}
						i++;
					}
					if (flag == 0) {
						continue;
					}
				}
			}
			matched = jobProcessed;
			break;
		}
		// No table found gives status 2, or 11 when ersInterGlobal is nonzero; a table without a
		// row-status OID gives 5 or 11.
		if (!matched) {
			t = subTree.findTableNodeFor(oid);
			MibTreeNode table = t;
			if (flag == 0) {
				if (table == null) {
					SnmpError target = error;
					int code = base + 1;
					if (flag == 0) {
						target.errorIndex = code;
						if (ersInterGlobal == 0) {
							error.errorStatus = 2;
							if (flag == 0) {
								return 2;
							}
						}
						target = error;
						code = 11;
					}
					target.errorStatus = code;
					return 2;
				}
				table = t;
			}
			if (flag == 0) {
				if (table.getRowStatusOID() == null) {
					SnmpError target = error;
					int code = base + 1;
					if (flag == 0) {
						target.errorIndex = code;
						if (ersInterGlobal == 0) {
							error.errorStatus = 5;
							if (flag == 0) {
								return 2;
							}
						}
						target = error;
						code = 11;
					}
					target.errorStatus = code;
					return 2;
				}
				table = t;
			}
			// A null SnmpTable counts as not processed directly, so that table is queued.
			SnmpTable st = table.getSnmpTable();
			boolean direct = false;
			SnmpTable current = st;
			boolean processDirectly;
			directCheck: {
				if (flag == 0) {
					if (current == null) {
						processDirectly = direct;
						break directCheck;
					}
					current = st;
				}
				processDirectly = current.isProcessSnmpRequestDirectly();
				if (flag == 0) {
					if (processDirectly) {
						direct = true;
					}
					processDirectly = direct;
				}
			}
			if (flag == 0) {
				// a table that processes requests directly is not queued
				if (!processDirectly) {
					subTreeQueue.add(t);
				}
				requestedTableLeaf.add(vbd);
			}
			// requestedTableLeafHT is keyed by the table's object name and the varbind OID joined
			// with '#', and is filled only for a newly found table, not for one already in the
			// queue.
			requestedTableLeafHT.put(t.getObjectName() + "#" + vbd.getName(), vbd);
		}
		// Only the first column whose OID prefixes the varbind OID is checked: a RowStatus table
		// needs access 4 there, an EntryStatus table needs exactly 3, and otherwise the varbind
		// fails with 5 or 11. If no column matches, this check passes.
		MibTreeNode sibling = (MibTreeNode) ((MibTreeNode) t.getFirstChild()).getFirstChild();
		int entryStatus = t.isEntryStatus() ? 1 : 0;
		SnmpOID checkedOID;
		while (true) {
			columns: {
				if (sibling != null) {
					SnmpOID colOID = (SnmpOID) sibling.getName();
					if (flag == 0) {
						checkedOID = oid;
						if (flag != 0) {
							break;
						}
						if (checkedOID.startsWith(colOID)) {
							int accessLevel = sibling.getAccess();
							int test = entryStatus;
							SnmpError target;
							int code;
							reject: {
								denied: {
									if (flag == 0) {
										if (test == 0) {
											test = accessLevel;
											if (flag != 0) {
												break reject;
											}
											if (test != 4) {
												break denied;
											}
										}
										test = entryStatus;
									}
									if (flag == 0) {
										if (test == 0) {
											break columns;
										}
										test = accessLevel;
									}
									if (flag != 0) {
										break reject;
									}
									if (test == 3) {
										break columns;
									}
								}
								target = error;
								code = base + 1;
								if (flag != 0) {
									target.errorStatus = code;
									return 2;
								}
								target.errorIndex = code;
								test = ersInterGlobal;
							}
							if (test == 0) {
								error.errorStatus = 5;
								if (flag == 0) {
									return 2;
								}
							}
							target = error;
							code = 11;
							target.errorStatus = code;
							return 2;
						}
						sibling = (MibTreeNode) sibling.getNextSibling();
					}
					if (flag == 0) {
						continue;
					}
				}
			}
			checkedOID = t.getRowStatusOID();
			break;
		}
		SnmpOID rowStatusOID = checkedOID;
		// A non-row-status OID, or a row-status value that is not an integer (type 2), is accepted
		// with 0. A wrong status value fails with status 2 whatever ersInterGlobal is.
		int result = oid.startsWith(rowStatusOID) ? 1 : 0;
		if (flag == 0) {
			if (result != 0) {
				SnmpDataType status = vbd.getValue();
				result = status.getType();
				if (flag != 0) {
					return result;
				}
				if (result == 2) {
					int rs = ((SnmpInt) status).getValue();
					int isEntry = t.isEntryStatus() ? 1 : 0;
					result = isEntry;
					int err;
					// an EntryStatus must be 2, a RowStatus must be 4 or 5
					if (flag == 0) {
						if (result != 0) {
							err = rs;
							if (flag != 0) {
								return err;
							}
							if (err != 2) {
								error.errorIndex = base + 1;
								error.errorStatus = 2;
								err = 2;
								return err;
							}
						}
						result = isEntry;
					}
					if (flag != 0) {
						return result;
					}
					if (result == 0) {
						result = rs;
						if (flag != 0) {
							return result;
						}
						if (result != 4) {
							result = rs;
							if (flag != 0) {
								return result;
							}
							if (result != 5) {
								error.errorIndex = base + 1;
								error.errorStatus = 2;
								err = 2;
								return err;
							}
						}
					}
				}
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Finds the position of the cell addressed by oid within its column and
	 * marks the cell at that position ready in every column of the table.
	 */
	static void markReadyRows(MibTreeNode subTree, SnmpOID oid) {
		int flag = TrapPduBase.checkFlag;
		MibTreeNode column = (MibTreeNode) subTree.getFirstChild().getFirstChild();
		// ordinal stays -1 when no column's OID prefixes oid, and then nothing is marked.
		int ordinal = -1;
		int match;
		columns: while (true) {
			if (column != null) {
				SnmpOID columnOID = (SnmpOID) column.getName();
				if (flag == 0) {
					match = oid.startsWith(columnOID) ? 1 : 0;
					if (flag != 0) {
						break;
					}
					// Each matching column resets ordinal and counts its cells from 0 up to the
					// first whose name prefixes oid, so the last matching column decides the
					// position.
					if (match != 0) {
						ordinal = -1;
						SnmpTableLeaf cell = (SnmpTableLeaf) column.getFirstChild();
						do {
							if (cell == null) {
								break;
							}
							ordinal++;
							if (flag == 0) {
								match = oid.startsWith((SnmpOID) cell.getName()) ? 1 : 0;
								if (flag != 0) {
									break columns;
								}
								if (match != 0 && flag == 0) {
									break;
								}
								cell = (SnmpTableLeaf) cell.getNextSibling();
							}
						} while (flag == 0);
					}
					column = (MibTreeNode) column.getNextSibling();
				}
				if (flag == 0) {
					continue;
				}
			}
			match = ordinal;
			break;
		}
		// Example: if oid falls under the third cell of its column, ordinal is 2 and the third
		// cell of each column is set ready; columns with fewer than three cells are skipped.
		if (match >= 0) {
			MibTreeNode entryColumn = (MibTreeNode) subTree.getFirstChild().getFirstChild();
			do {
				if (entryColumn == null) {
					return;
				}
				TreeNode next;
				if (ordinal < entryColumn.getChildNodeCount()) {
					SnmpTableLeaf cell = (SnmpTableLeaf) entryColumn.getChildNode(ordinal);
					next = cell;
					if (flag == 0) {
						if (next != null) {
							cell.setReady(true);
						}
						next = entryColumn.getNextSibling();
					}
				} else {
					next = entryColumn.getNextSibling();
				}
				entryColumn = (MibTreeNode) next;
			} while (flag == 0);
		}
	}
}
